/*
 * Shows one product row from a DetailEntity: picture, title, active price, discount,
 * struck-through original price and buyer count, plus the isbaoyou tag when the freight payer is
 * "seller". The entity constructor fills the row during init. The AttributeSet constructor leaves
 * the views empty until setContent is called.
 */
package com.sysanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hers.android.constant.async.ImageAsyncTask;
import cn.hers.android.constant.callback.ImageAsyncTaskCallback;

import com.sysanix.android.R;
import com.sysanix.android.entity.DetailEntity;

import java.util.UUID;

public class FavItemView extends LinearLayout {

	/**
	 * Only the entity constructor sets it; setContent does not store its argument here.
	 */
	private DetailEntity de;
	private TextView title, activity_price, isbaoyou, rate, old_price,
			saled_num;
	private ImageView pic_view;
	private View view;

	/**
	 * init binds de at once.
	 */
	public FavItemView(Context context, DetailEntity de) {
		super(context);
		this.de = de;
		init();
	}

	public FavItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.list_item_bg);
		view = LayoutInflater.from(getContext()).inflate(R.layout.fav_item,
				null);
		pic_view = (ImageView) view.findViewById(R.id.pic_view);
		title = (TextView) view.findViewById(R.id.title);
		activity_price = (TextView) view.findViewById(R.id.activity_price);
		isbaoyou = (TextView) view.findViewById(R.id.isbaoyou);
		rate = (TextView) view.findViewById(R.id.rate);
		old_price = (TextView) view.findViewById(R.id.old_price);
		saled_num = (TextView) view.findViewById(R.id.saled_num);
		if (de != null) {
			setContent(de);
		}
		this.addView(view);
	}

	/**
	 * getPics() must hold at least one url, since only element 0 is read and loaded.
	 * getProduct_freight_payer() must be non-null, since equals is called on it.
	 */
	public void setContent(DetailEntity de) {

		String pic_url = de.getPics()[0];
		ImageAsyncTask.getInstance().execute(
				new ImageAsyncTaskCallback() {

					@Override
					public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
						if (bitmap != null) {
							pic_view.setImageBitmap(bitmap);
						}
					}
				}, pic_url, UUID.randomUUID().toString());
		title.setText(de.getProduct_group_title());
		activity_price.setText("￥ " + de.getProduct_active_price());
		// The tag is only made visible here; other payers leave the layout's own visibility.
		if (de.getProduct_freight_payer().equals("seller")) {
			isbaoyou.setVisibility(View.VISIBLE);
		}
		rate.setText(de.getRebate() + "折");
		old_price.setText("原价:  " + de.getProduct_price());
		// Strike-through is added to the paint's own flags.
		old_price.getPaint().setFlags(old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		saled_num.setText(de.getProduct_payed_num() + "人购买");
	}
}
