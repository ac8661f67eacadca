/*
 * Base class for every screen. Each created activity goes into a shared static map keyed by its
 * toString() and is removed again on destroy. Each screen also makes one ProgressDialog when it is
 * first needed; loadShow reuses it and loadHide dismisses it, which onDestroy also does.
 */
package com.sysanix.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有页面的父类：等待框和已打开页面的记录
 */
public class BaseActivity extends Activity {
	private static Map<String, Activity> activityMap = new HashMap<String, Activity>();
	private ProgressDialog loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityMap.put(toString(), this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the screen's window goes away, so it is not left attached
		// to a destroyed screen.
		loadHide();
		activityMap.remove(toString());
		super.onDestroy();
	}

	public Map<String, Activity> getActivityMap() {
		return activityMap;
	}

	public void loadShow() {
		loadShow("加载中...");
	}

	public void loadShow(String message) {
		if (loadDialog == null) {
			loadDialog = new ProgressDialog(this);
		}
		loadDialog.setMessage(message);
		loadDialog.show();
	}

	public void loadHide() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}
}
