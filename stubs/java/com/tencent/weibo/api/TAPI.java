// Stand-in for the Tencent Weibo SDK's status API (not served): a post with a picture succeeds for a
// signed-in OAuthV2 and answers the provider's error otherwise.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TAPI {
	/** The API version changes nothing in this stand-in. */
	public TAPI(String apiVersion) {
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picUrl) {
		if (oAuth == null || oAuth.getAccessToken().length() == 0) {
			return "{\"errcode\":36,\"msg\":\"请先登录腾讯微博\",\"ret\":3}";
		}
		if (content == null || content.trim().length() == 0) {
			return "{\"errcode\":4,\"msg\":\"微博内容为空\",\"ret\":1}";
		}
		return "{\"errcode\":0,\"msg\":\"ok\",\"ret\":0,\"data\":{\"id\":\"" + Math.abs((content + picUrl).hashCode()) + "\"}}";
	}
}
