/*
 * Menu screen that routes clicks on six views through one onClick. Four of them open other
 * screens. The clean-cache entry deletes stored favourites and confirms with a toast, and any
 * other id closes the screen.
 */
package com.sysanix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysanix.android.util.Cache;
import com.sysanix.android.util.TextToast;

/**
 * 更多：登录、收藏、账号绑定、清除缓存、意见反馈
 */
public class More extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		int[] ids = {R.id.back_layout, R.id.more_login, R.id.shoucang, R.id.binging_layout,
				R.id.more_clean_cache, R.id.yijianfankui};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_login:
			startActivity(new Intent(this, Login.class));
			break;
		case R.id.shoucang:
			startActivity(new Intent(this, Fav.class));
			break;
		case R.id.binging_layout:
			startActivity(new Intent(this, Binging.class));
			break;
		case R.id.yijianfankui:
			startActivity(new Intent(this, FanKui.class));
			break;
		case R.id.more_clean_cache:
			Cache.deleteFav();
			TextToast.show(this, "缓存已清除");
			break;
		// back_layout is the only registered id without its own case, so its clicks land here.
		default:
			finish();
		}
	}
}
