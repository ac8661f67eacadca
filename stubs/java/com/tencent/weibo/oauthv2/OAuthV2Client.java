// Stand-in for the Tencent Weibo SDK's OAuth 2 client (not served): parses the provider's answer.
package com.tencent.weibo.oauthv2;

import java.net.URLDecoder;

public class OAuthV2Client {

	/**
	 * Reads access_token, expires_in, openid and openkey from an answer such as
	 * "access_token=..&expires_in=..&openid=..&openkey=..&name=..&nick=.."; true when it held a
	 * token and an openid.
	 */
	public static boolean parseAccessTokenAndOpenId(String answer, OAuthV2 oAuth) {
		for (String pair : answer.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = URLDecoder.decode(pair.substring(eq + 1));
			switch (pair.substring(0, eq)) {
			case "access_token":
				oAuth.accessToken = value;
				break;
			case "expires_in":
				oAuth.expiresIn = value;
				break;
			case "openid":
				oAuth.openid = value;
				break;
			case "openkey":
				oAuth.openkey = value;
				break;
			}
		}
		return oAuth.accessToken.length() > 0 && oAuth.openid.length() > 0;
	}
}
