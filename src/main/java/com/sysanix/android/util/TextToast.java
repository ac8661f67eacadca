/*
 * Shows a short toast at the bottom of the screen with custom styling: white 18-size text inside a
 * layout with the toast_bg background. That layout is wrapped in an outer layout, and the outer
 * layout becomes the toast's view.
 */
package com.sysanix.android.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.hers.android.constant.utils.UnitUtil;

import com.sysanix.android.R;

public class TextToast {

	/**
	 * The constructor does nothing, since every method is static.
	 */
	public TextToast() {}

	public static void show(Context context, String str) {
		LinearLayout layout1 = new LinearLayout(context);
		LinearLayout layout2 = new LinearLayout(context);

		TextView tv = new TextView(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.topMargin = UnitUtil.dpToPx(context, 5);
		params1.leftMargin = UnitUtil.dpToPx(context, 8);
		params1.rightMargin = UnitUtil.dpToPx(context, 8);
		params1.bottomMargin = UnitUtil.dpToPx(context, 5);

		tv.setTextSize(18);
		tv.setTextColor(Color.WHITE);
		tv.setText(str);
		tv.setLayoutParams(params1);
		layout1.addView(tv);
		layout1.setBackgroundResource(R.drawable.toast_bg);
		// The larger bottom margin keeps the bubble raised above the bottom edge, where
		// Gravity.BOTTOM places the toast.
		LayoutParams layout_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout_params.topMargin = UnitUtil.dpToPx(context, 20);
		layout_params.leftMargin = UnitUtil.dpToPx(context, 20);
		layout_params.rightMargin = UnitUtil.dpToPx(context, 20);
		layout_params.bottomMargin = UnitUtil.dpToPx(context, 100);
		layout1.setLayoutParams(layout_params);
		// A parent layout is what applies margins, so layout1 needs layout2 as its parent for the
		// margins set above to take effect.
		layout2.addView(layout1);

		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout2);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
}
