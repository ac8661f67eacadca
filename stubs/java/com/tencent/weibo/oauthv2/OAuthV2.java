// Stand-in for the Tencent Weibo SDK's OAuth 2 state (not served): the app's keys and what the
// provider's answer granted.
package com.tencent.weibo.oauthv2;

public class OAuthV2 {
	private String clientId;
	private String redirectUri;
	String accessToken = "";
	String expiresIn = "";
	String openid = "";
	String openkey = "";

	public OAuthV2(String clientId, String redirectUri) {
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}

	public String getClientId() {
		return clientId;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
