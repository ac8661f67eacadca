/*
 * Shows two deals side by side in one row: init inflates the row and sizes both pictures from half
 * the screen width. setContent1 and setContent2 each fill one half from a GroupsEntity and keep it
 * in post1 or post2. Each half loads its picture asynchronously. When tapped, a half opens
 * PostsDetail for its group id, and for cancel state "0" it also sends a request whose reply is
 * not used. The halves are bound independently, so either may be filled alone once a constructor
 * has run init.
 */
package com.sysanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hers.android.constant.async.ImageAsyncTask;
import cn.hers.android.constant.async.JsonDataAsyncTask;
import cn.hers.android.constant.callback.ImageAsyncTaskCallback;
import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;
import cn.hers.android.constant.utils.UnitUtil;

import com.sysanix.android.PostsDetail;
import com.sysanix.android.R;
import com.sysanix.android.entity.GroupsEntity;

import java.util.UUID;

public class DailyItemSmall extends LinearLayout {

	private ImageView image1;
	private TextView text1;
	private ImageView image2;
	private TextView text2;

	private TextView price1;
	private TextView price2;

	private TextView activite_price1;
	private TextView activite_price2;

	private TextView discount1;
	private TextView discount2;

	private LinearLayout layout1;
	private LinearLayout layout2;

	/**
	 * Read again inside the image callbacks and click listeners, so they see the entity from the
	 * latest setContent call on that half.
	 */
	private GroupsEntity post1, post2;
	Activity activity;

	public DailyItemSmall(Context context) {
		super(context);
		init();
	}

	public DailyItemSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflates with a null root, so the row height comes from the params set below rather than
	 * from the layout.
	 */
	private void init() {
		LinearLayout.LayoutParams params;
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.daily_item_small, null);

		image1 = (ImageView) view.findViewById(R.id.lpb_image1);
		text1 = (TextView) view.findViewById(R.id.lpb_text1);
		image2 = (ImageView) view.findViewById(R.id.lpb_image2);
		text2 = (TextView) view.findViewById(R.id.lpb_text2);
		layout1 = (LinearLayout) view.findViewById(R.id.lps_layout1);
		layout2 = (LinearLayout) view.findViewById(R.id.lps_layout2);

		activite_price1 = (TextView) view.findViewById(R.id.activite_price1);
		price1 = (TextView) view.findViewById(R.id.price1);
		discount1 = (TextView) view.findViewById(R.id.discount1);

		activite_price2 = (TextView) view.findViewById(R.id.activite_price2);
		price2 = (TextView) view.findViewById(R.id.price2);
		discount2 = (TextView) view.findViewById(R.id.discount2);

		// 图片外边框边距
		int padding = UnitUtil.dpToPx(getContext(), 4);
		// 图片的宽度
		int imageWidth = (UnitUtil.getScreenWidth(getContext()) - UnitUtil
				.dpToPx(getContext(), 20)) / 2;
		// 图片的高度
		int imageHeight = imageWidth * 242 / 333;
		// 文字高度
		int textHeight = UnitUtil.dpToPx(getContext(), 60);
		// 布局的高度
		int linearHeight = imageHeight + textHeight;

		// Example: on a 720 px screen with dpToPx(20) = 40 and dpToPx(60) = 120, imageWidth is 340
		// and imageHeight is 340*242/333 = 247. The row height is then 247 + 120 = 367.
		params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		params.leftMargin = padding;
		params.topMargin = padding;
		params.rightMargin = padding;
		image1.setLayoutParams(params);
		image2.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, linearHeight);
		view.setLayoutParams(params);
		this.addView(view);
	}

	/**
	 * Binds the left half; the original price is shown as the bare value with strike-through, with
	 * no prefix text.
	 */
	public void setContent1(GroupsEntity pPost) {
		post1 = pPost;
		text1.setText(post1.getProduct_lite_title());
		activite_price1.setText("￥" + post1.getProduct_active_price());
		discount1.setText(post1.getRebate() + "折");
		price1.setText(post1.getProduct_price());
		// Strike-through is added to the paint's own flags.
		price1.getPaint().setFlags(price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {

			@Override
			public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
				// The url check drops a bitmap that arrives after post1 was replaced by a later
				// setContent1, so a rebound row does not show the earlier picture.
				if (bitmap != null && url.equals(post1.getPic())) {

					image1.setImageBitmap(bitmap);
				}
			}
		}, post1.getPic(), UUID.randomUUID().toString());
		// Unlike DailyItem, HersAgent.onEvent is not called before opening PostsDetail.
		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PostsDetail.class);
				intent.putExtra("param_name_gid", post1.getProduct_group_id());
				getContext().startActivity(intent);
				// Only cancel state "0" sends the addgroup request; the empty callback leaves its
				// reply unused.
				if ("0".equals(post1.getProduct_is_cancel())) {
					JsonDataAsyncTask.getInstance().get(
							new JsonDataAsyncTaskCallback() {

								@Override
								public void jsonDataAsyncTaskFinish(
										String content, String key) {
								}
							},
							"http://mapi.groupbuy.example/at/product/addgroup?gid=" + post1.getProduct_group_id(),
							null, UUID.randomUUID().toString());
				}
			}
		});
	}

	/**
	 * Mirrors setContent1 for the right half, using post2, image2, layout2 and the second set of
	 * price views.
	 */
	public void setContent2(GroupsEntity pPost) {
		post2 = pPost;
		text2.setText(post2.getProduct_lite_title());
		activite_price2.setText("￥" + post2.getProduct_active_price());
		discount2.setText(post2.getRebate() + "折");
		price2.setText(post2.getProduct_price());
		price2.getPaint().setFlags(price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {

			@Override
			public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
				// Same guard against a late bitmap as the left half, checked against post2.
				if (bitmap != null && url.equals(post2.getPic())) {

					image2.setImageBitmap(bitmap);
				}
			}
		}, post2.getPic(), UUID.randomUUID().toString());
		layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PostsDetail.class);
				intent.putExtra("param_name_gid", post2.getProduct_group_id());
				getContext().startActivity(intent);
				if ("0".equals(post2.getProduct_is_cancel())) {
					JsonDataAsyncTask.getInstance().get(
							new JsonDataAsyncTaskCallback() {

								@Override
								public void jsonDataAsyncTaskFinish(
										String content, String key) {
								}
							},
							"http://mapi.groupbuy.example/at/product/addgroup?gid=" + post2.getProduct_group_id(),
							null, UUID.randomUUID().toString());
				}
			}
		});

	}
}
