/*
 * Holds one comment's content, author name and time read from JSON with optString, so absent keys
 * become empty strings rather than null.
 */
package com.sysanix.android.entity;

import org.json.JSONObject;

/**
 * 评论实体类
 */
public class Comment {
	private String content, username, datetime;//评论内容，买家昵称，评论时间

	public Comment(JSONObject jsonObject) {
		content = jsonObject.optString("content");
		username = jsonObject.optString("username");
		datetime = jsonObject.optString("datetime");
	}

	public String getContent() {
		return content;
	}
	public String getUsername() {
		return username;
	}
	public String getDatetime() {
		return datetime;
	}
}
