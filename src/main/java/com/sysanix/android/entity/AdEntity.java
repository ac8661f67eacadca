/*
 * Holds one ad read from JSON with optString, so a missing key gives an empty string rather than
 * null for each of the four getters.
 */
package com.sysanix.android.entity;

import org.json.JSONObject;

/**
 * 广告实体类
 */
public class AdEntity {
	private String pic, gid, url, title;//图片，团商品ID，链接，标题

	public AdEntity(JSONObject jsonObject) {
		pic = jsonObject.optString("pic");
		gid = jsonObject.optString("gid");
		url = jsonObject.optString("url");
		title = jsonObject.optString("title");
	}

	public String getPic() {
		return pic;
	}
	public String getGid() {
		return gid;
	}
	public String getUrl() {
		return url;
	}
	public String getTitle() {
		return title;
	}
}
