/*
 * Builds one full-screen page for a single product image: a framed box holds a centred inner box,
 * and the picture fills that inner box minus an 8 dp inset. The page shows the "small" url of
 * url_obj, while init also collects the "big" url of every entry in the urls array. click() then
 * opens either a web page for gid or ImageShow with all collected big urls.
 */
package com.sysanix.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.hers.android.constant.async.ImageAsyncTask;
import cn.hers.android.constant.callback.ImageAsyncTaskCallback;
import cn.hers.android.constant.utils.UnitUtil;

import com.sysanix.android.Browser;
import com.sysanix.android.ImageShow;
import com.sysanix.android.R;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailImage extends LinearLayout {

	private ImageView image;
	private int index;
	String gid;
	private String[] urls;
	private JSONArray imageObjects;

	public DetailImage(Context context, JSONObject url_obj, int index,
			JSONArray urls, String gid) {
		super(context);
		this.index = index;
		this.gid = gid;
		imageObjects = urls;
		init(url_obj);
	}

	/**
	 * If the array is null or empty, urls stays null, so click() at a nonzero index passes a null
	 * extra.
	 */
	private void init(JSONObject url_obj) {
		if (imageObjects != null && imageObjects.length() > 0) {
			urls = new String[imageObjects.length()];
			for (int i = 0; i < imageObjects.length(); i++) {
				urls[i] = imageObjects.optJSONObject(i).optString("big");
			}
		}
		LinearLayout.LayoutParams params;
		// 左右间距
		int spaceRL = UnitUtil.dpToPx(getContext(), 5);
		// 背景宽
		int bgWidth = UnitUtil.getScreenWidth(getContext()) - spaceRL
				- spaceRL;
		// 背景高,按图片上实际比例
		int bgHeight = bgWidth * 492 / 610;
		LinearLayout imageBg = new LinearLayout(getContext());
		params = new LinearLayout.LayoutParams(bgWidth, bgHeight);
		imageBg.setLayoutParams(params);
		imageBg.setGravity(Gravity.CENTER_HORIZONTAL);
		imageBg.setBackgroundResource(R.drawable.detail_image_bg);

		// Example: with a 720 px screen and dpToPx(5) = 10, bgWidth is 700 and the outer box is
		// 700*492/610 = 564 high. The inner box is 700*445/610 = 510 high, so with a 16 px inset
		// the image is 668 x 478.
		LinearLayout imageBg1 = new LinearLayout(getContext());
		// 背景高,按图片上实际比例
		bgHeight = bgWidth * 445 / 610;
		params = new LinearLayout.LayoutParams(bgWidth, bgHeight);
		imageBg1.setLayoutParams(params);
		imageBg1.setGravity(Gravity.CENTER);
		imageBg.addView(imageBg1);

		image = new ImageView(getContext());
		// 上下左右间距
		int spaceTB = UnitUtil.dpToPx(getContext(), 8);
		int spaceLR = UnitUtil.dpToPx(getContext(), 8);
		// 图片宽
		int imageWidth = bgWidth - spaceLR - spaceLR;
		// 图片高
		int imageHeight = bgHeight - spaceTB - spaceTB;
		params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		image.setLayoutParams(params);
		// FIT_XY stretches the bitmap to the exact box size, ignoring its own aspect ratio.
		image.setScaleType(ScaleType.FIT_XY);
		imageBg1.addView(image);

		ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {

			@Override
			public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
				}
			}
		}, url_obj.optString("small"), UUID.randomUUID().toString());

		// The page takes the whole screen, with the frame centred horizontally at its top.
		params = new LinearLayout.LayoutParams(
				UnitUtil.getScreenWidth(getContext()),
				UnitUtil.getScreenHeight(getContext()));
		this.setLayoutParams(params);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(imageBg);
	}

	/**
	 * Index 0 opens Browser on a url ending in gid with the title "image"; every other index opens
	 * ImageShow with the whole urls array.
	 */
	public void click() {
		if (index == 0) {
			Intent intent = new Intent(getContext(), Browser.class);
			intent.putExtra("param_name_url", "http://www.groupbuy.example/at/index/m_item/" + gid);
			intent.putExtra("param_name_title", "image");
			getContext().startActivity(intent);
		} else {
			Intent intent = new Intent(getContext(), ImageShow.class);
			intent.putExtra("param_name_image", urls);
			getContext().startActivity(intent);
		}

	}

}
