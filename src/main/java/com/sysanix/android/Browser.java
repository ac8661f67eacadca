/*
 * Shows a page in an in-app WebView, with a title and an optional price pair, all read from the
 * starting intent's extras. When param_price is present, the original price from param_prig_price
 * is shown struck through; otherwise both price views are hidden. JavaScript is enabled, and a
 * plain WebViewClient keeps link navigation inside the view.
 */
package com.sysanix.android;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 内置浏览器
 */
public class Browser extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		Intent intent = getIntent();

		findViewById(R.id.browser_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.browser_title)).setText(intent.getStringExtra("param_name_title"));

		TextView price = (TextView) findViewById(R.id.price);
		TextView orgPrice = (TextView) findViewById(R.id.org_price);
		if (intent.getStringExtra("param_price") != null) {
			price.setText(intent.getStringExtra("param_price"));
			orgPrice.setText(intent.getStringExtra("param_prig_price"));
			// The OR keeps the view's existing paint flags while adding strike-through.
			orgPrice.getPaint().setFlags(orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
		} else {
			price.setVisibility(View.GONE);
			orgPrice.setVisibility(View.GONE);
		}

		WebView webView = (WebView) findViewById(R.id.browser_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("param_name_url"));
	}
}
