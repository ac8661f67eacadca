/*
 * Handles an incoming scheme link. When its "gid" query parameter is non-empty, it opens
 * PostsDetail with that value under "param_name_gid". It finishes itself in every case.
 */
package com.sysanix.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * 接收scheme链接的activity 有条件跳转
 */
public class ItemWebFilter extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = this.getIntent().getData();
		Log.e("ItemWebFilter", uri + "---------");
		if (uri != null) {
			String gid = uri.getQueryParameter("gid");
			if (gid != null && !gid.equals("")) {
				Intent intent = new Intent(ItemWebFilter.this, PostsDetail.class);
				intent.putExtra("param_name_gid", gid);
				startActivity(intent);
			}
		}
		finish();
	}
}
