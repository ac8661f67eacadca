/*
 * Holds the logged-in user's name, read with optString, so a missing key yields an empty string.
 */
package com.sysanix.android.entity;

import org.json.JSONObject;

/**
 * 登录用户
 */
public class User {
	private String username;//用户名

	public User(JSONObject jsonObject) {
		username = jsonObject.optString("username");
	}

	public String getUsername() {
		return username;
	}
}
