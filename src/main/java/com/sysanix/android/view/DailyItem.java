/*
 * Builds one full-width list row for a deal: init inflates the row layout and sizes its picture
 * frame from the screen width, then setContent fills it from a GroupsEntity. The title gets icon
 * spans for the brand, today and hot flags, the picture loads asynchronously, and the detail
 * button's look follows the cancel state. The button and the whole row both open PostsDetail for
 * the group id, and for cancel state "0" they also send a request whose reply is not used.
 */
package com.sysanix.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hers.android.constant.async.ImageAsyncTask;
import cn.hers.android.constant.async.JsonDataAsyncTask;
import cn.hers.android.constant.callback.ImageAsyncTaskCallback;
import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;
import cn.hers.android.constant.utils.HersAgent;
import cn.hers.android.constant.utils.UnitUtil;

import com.sysanix.android.PostsDetail;
import com.sysanix.android.R;
import com.sysanix.android.entity.GroupsEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DailyItem extends LinearLayout {

	private TextView count;
	private TextView title;
	private TextView price;
	private TextView discount;
	private TextView origPrice;
	private TextView buyCount;
	private LinearLayout picBg;
	private ImageView pic;
	private Button goDetail;
	/**
	 * Only the two-argument Context constructor sets it; the AttributeSet constructor leaves it
	 * false.
	 */
	private boolean isNetwork;

	/**
	 * isNetwork set here makes setContent show the index one lower than ge.getIndex().
	 */
	public DailyItem(Context context, boolean isNetwork) {
		super(context);
		this.isNetwork = isNetwork;
		init();
	}

	public DailyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflates with a null root, so the layout's own root size is dropped and the sizes below are
	 * set in code.
	 */
	private void init() {
		setBackgroundResource(R.drawable.list_item_bg);
		LinearLayout.LayoutParams params;
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.daily_item, null);
		count = (TextView) view.findViewById(R.id.di_count);
		title = (TextView) view.findViewById(R.id.di_title);
		price = (TextView) view.findViewById(R.id.di_price);
		discount = (TextView) view.findViewById(R.id.di_discount);
		origPrice = (TextView) view.findViewById(R.id.di_orig_price);
		buyCount = (TextView) view.findViewById(R.id.di_buy_count);
		picBg = (LinearLayout) view.findViewById(R.id.di_pic_bg);
		pic = (ImageView) view.findViewById(R.id.di_pic);
		goDetail = (Button) view.findViewById(R.id.go_detail);
		// 左右间距
		int spaceRL = UnitUtil.dpToPx(getContext(), 8);
		// 背景宽
		int bgWidth = UnitUtil.getScreenWidth(getContext()) - spaceRL
				- spaceRL;
		// 背景高,按图片上实际比例
		int bgHeight = bgWidth * 492 / 610;
		// 图片距离模块的间距
		int picSpace = UnitUtil.dpToPx(getContext(), 8);
		// 图片宽
		int picWidth = UnitUtil.getScreenWidth(getContext()) - spaceRL
				- spaceRL - picSpace - picSpace;
		// 图片高
		int picHeight = picWidth * 318 / 440;

		// Example: on a 720 px screen with dpToPx(8) = 16, bgWidth is 688 and bgHeight is
		// 688*492/610 = 554 after integer division. picWidth is 656 and picHeight is 656*318/440 =
		// 474.
		RelativeLayout.LayoutParams picBgParams = new RelativeLayout.LayoutParams(
				bgWidth, bgHeight);

		picBgParams.leftMargin = spaceRL;
		picBgParams.rightMargin = spaceRL;
		// RelativeLayout params are used here, so picBg's parent in daily_item is expected to be a
		// RelativeLayout.
		picBg.setLayoutParams(picBgParams);

		params = new LinearLayout.LayoutParams(picWidth, picHeight);
		params.leftMargin = picSpace;
		params.topMargin = picSpace;
		params.rightMargin = picSpace;
		pic.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(
				UnitUtil.getScreenWidth(getContext()),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.addView(view);
	}

	/**
	 * equals is called on the values of getFinishing, getProduct_is_brand, getToday and getHot, so
	 * none of them may be null.
	 */
	public void setContent(final GroupsEntity ge) {

		// The marker is only switched on here; other values leave its visibility as it was.
		if (ge.getFinishing().equals("1")) {
			this.findViewById(R.id.isfinishing).setVisibility(View.VISIBLE);
		}
		// An index of 0 or less hides the counter; an index above 99 drops the text size to 12.
		if (ge.getIndex() > 0) {
			if (ge.getIndex() > 99) {
				count.setTextSize(12);
			}
			// Example: index 5 shows "4" when isNetwork is set, "5" otherwise.
			if (isNetwork) {
				count.setText(ge.getIndex() - 1 + "");
			} else {
				count.setText(ge.getIndex() + "");
			}
		} else {
			count.setVisibility(View.GONE);
		}
		// Each set flag appends one hm key digit to brandSource and raises spanNum. Brand and
		// today are chained with else, so brand wins and at most two digits are added.
		int spanNum = 0;
		String brandSource = "";
		Map<String, Integer> hm = new HashMap<String, Integer>();
		hm.put("1", R.drawable.new_img);
		hm.put("2", R.drawable.brand);
		hm.put("3", R.drawable.hot);
		Integer t;
		if (ge.getProduct_is_brand().equals("1")) {
			spanNum++;
			brandSource += "2";
		} else if (ge.getToday().equals("1")) {
			spanNum++;
			brandSource += "1";
		}
		if (ge.getHot().equals("1")) {
			spanNum++;
			brandSource += "3";
		}

		// Example: title "Bag" with brand and hot set gives "Bag 23" and spanNum 2.
		SpannableString v = new SpannableString(ge.getProduct_group_title() + " "
				+ brandSource);

		// Walks back from the end one character per flag: i = 0 covers "3" (hot) and i = 1 covers
		// "2" (brand). Each digit found in hm is drawn as a 20 dp icon over that one character.
		for (int i = 0; i < spanNum; i++) {
			int fs = v.length() - (i + 1);
			int fe = v.length() - i;
			try {
				t = hm.get(v.toString().substring(fs, fe));
			} catch (Exception e) {
				t = null;
			}

			if (t != null) {
				Drawable d = getContext().getResources().getDrawable(t);
				d.setBounds(0, 0, UnitUtil.dpToPx(getContext(), 20),
						UnitUtil.dpToPx(getContext(), 20));
				ImageSpan iss = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				v.setSpan(iss, fs, fe, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		title.setText(v);
		price.setText("￥" + ge.getProduct_active_price());
		discount.setText(ge.getRebate() + "折");
		origPrice.setText(" 原价：" + ge.getProduct_price() + " ");
		// Strike-through is added to the paint's own flags.
		origPrice.getPaint().setFlags(origPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		buyCount.setText(ge.getProduct_payed_num() + "人已预购");

		// Each load gets a fresh random key, and any non-null bitmap is applied without checking
		// the url.
		ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {

			@Override
			public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
				if (bitmap != null) {
					pic.setImageBitmap(bitmap);
				}
			}
		}, ge.getPic(), UUID.randomUUID().toString());

		// Values other than "1" and "2" keep the layout's button; only "2" also resizes it to 90 x
		// 35 dp with margins.
		if ("1".equals(ge.getProduct_is_cancel())) {
			// 过期,不计算统计
			goDetail.setBackgroundResource(R.drawable.over);
		} else if ("2".equals(ge.getProduct_is_cancel())) {// 预告
			goDetail.setBackgroundResource(R.drawable.di_forecast);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					UnitUtil.dpToPx(getContext(), 90),
					UnitUtil.dpToPx(getContext(), 35));
			params.leftMargin = UnitUtil.dpToPx(getContext(), 15);
			params.rightMargin = UnitUtil.dpToPx(getContext(), 8);
			goDetail.setLayoutParams(params);
		}
		// The listeners capture ge, so a click uses the entity from the latest setContent call,
		// which replaces both listeners.
		goDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HersAgent.onEvent(getContext(), "4", "new_aituan_detail");
				Intent intent = new Intent(getContext(), PostsDetail.class);
				intent.putExtra("param_name_gid", ge.getProduct_group_id());
				getContext().startActivity(intent);
				// Only cancel state "0" sends the addgroup request with the group id; the callback
				// is empty, so its reply is not used.
				if ("0".equals(ge.getProduct_is_cancel())) {
					JsonDataAsyncTask.getInstance().get(
							new JsonDataAsyncTaskCallback() {

								@Override
								public void jsonDataAsyncTaskFinish(
										String content, String key) {
								}
							},
							"http://mapi.groupbuy.example/at/product/addgroup?gid=" + ge.getProduct_group_id(), null,
							UUID.randomUUID().toString());
				}
			}
		});
		// Repeats the button's steps, so tapping anywhere on the row acts like the button.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HersAgent.onEvent(getContext(), "4","new_aituan_detail");
				Intent intent = new Intent(getContext(), PostsDetail.class);
				intent.putExtra("param_name_gid", ge.getProduct_group_id());
				getContext().startActivity(intent);
				if ("0".equals(ge.getProduct_is_cancel())) {
					JsonDataAsyncTask.getInstance().get(
							new JsonDataAsyncTaskCallback() {

								@Override
								public void jsonDataAsyncTaskFinish(
										String content, String key) {
								}
							},
							"http://mapi.groupbuy.example/at/product/addgroup?gid=" + ge.getProduct_group_id(), null,
							UUID.randomUUID().toString());
				}
			}
		});
	}
}
