/*
 * Single no-argument callback, onComplete, for code that reacts to a login finishing.
 */
package com.sysanix.android.listener;

/**
 * 登录回调接口
 * 
 */
public interface OnLoginCompleteListener {
	public void onComplete();
}
