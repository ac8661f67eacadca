/*
 * Shows a spinner: the inflated loading image turns 360 degrees about its centre every 5 seconds,
 * repeating forever at constant speed because of the linear interpolator.
 */
package com.sysanix.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysanix.android.R;

public class Loading extends LinearLayout {

	public Loading(Context context) {
		super(context);
		getView();
	}

	/**
	 * Called by the constructor; each further call inflates and adds another spinner.
	 */
	public void getView() {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.loading,
				null);
		ImageView loading = (ImageView) view.findViewById(R.id.l_loading);

		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		// setAnimation only attaches the animation; startNow sets its start time to now so the
		// rotation begins at once.
		loading.setAnimation(rotateAnimation);
		rotateAnimation.startNow();

		this.addView(view);

	}

}
