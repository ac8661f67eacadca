/*
 * Signs in through the provider's OAuth2 token flow inside a WebView. onCreate loads the authorize
 * page with response_type=token. When a page load starts at REDIRECT_URI, loading stops and the
 * data after '#' is parsed into a new OAuthV2. On success that data is cached with the current
 * time, the OAuthV2 is published in the static oAuth field, and the static listener is told. The
 * screen finishes in both outcomes.
 */
package com.sysanix.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sysanix.android.listener.OnLoginCompleteListener;
import com.sysanix.android.util.StatusUtil;
import com.sysanix.android.util.TextToast;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

import java.net.URLEncoder;

/**
 * 腾讯微博登录
 */
public class QqWeb extends BaseActivity {
	private static final String CLIENT_ID = "801000004";
	private static final String REDIRECT_URI = "http://www.deals.example/qqweibo/callback";

	/**
	 * Both fields are static so they outlive this screen; oAuth is assigned only after a
	 * successful parse.
	 */
	public static OAuthV2 oAuth;
	public static OnLoginCompleteListener onLoginCompleteListener;

	public static OAuthV2 getOAuthV2() {
		return new OAuthV2(CLIENT_ID, REDIRECT_URI);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_web);
		((TextView) findViewById(R.id.third_title)).setText("腾讯微博登录");
		findViewById(R.id.qw_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final OAuthV2 oa = getOAuthV2();
		WebView webView = (WebView) findViewById(R.id.qw_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.startsWith(REDIRECT_URI)) {
					view.stopLoading();
					// 授权结果在#之后：access_token=..&expires_in=..&openid=..&openkey=..&name=..&nick=..
					String responseData = url.substring(url.indexOf('#') + 1);
					if (OAuthV2Client.parseAccessTokenAndOpenId(responseData, oa)) {
						StatusUtil.cacheQQWeibo(responseData);
						StatusUtil.cacheQQWeiboTime(String.valueOf(System.currentTimeMillis()));
						oAuth = oa;
						if (onLoginCompleteListener != null) {
							onLoginCompleteListener.onComplete();
						}
					} else {
						TextToast.show(QqWeb.this, "授权失败");
					}
					finish();
				}
			}
		});
		webView.loadUrl("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + oa.getClientId()
				+ "&response_type=token&redirect_uri=" + URLEncoder.encode(REDIRECT_URI));
	}
}
