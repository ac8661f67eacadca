package com.sysanix.android.entity;

import org.json.JSONObject;

/**
 * 登录用户
 */
public class User {
	private String uid, username;//用户ID，用户名

	public User(JSONObject jsonObject) {
		uid = jsonObject.optString("uid");
		username = jsonObject.optString("username");
	}

	public String getUsername() {
		return username;
	}
}
