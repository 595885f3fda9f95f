/*
 * Screen showing one web page in a WebView, set up from intent extras. Back steps through the page
 * history before closing the screen. When asked, closing broadcasts a request for the game box to
 * switch to its home tab.
 */
package com.ralrino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrino.v30.ResourceHelper;

/**
 * 论坛网页。extras：applink 网址，keywords 标题，hidetitle 隐藏标题栏（嵌入标签页时），
 * toHomeTab 关闭时让游戏盒回到首页标签（单独打开时）。
 */
public class UGWapActivity extends Activity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = ResourceHelper.inflateLayout(this, "ux_game_wap");
		setContentView(root);
		View titleBar = ResourceHelper.findViewByName(this, "ux_game_wap_title", root);
		((TextView) ResourceHelper.findViewByName(this, "tv_title", root)).setText(getIntent().getStringExtra("keywords"));
		ResourceHelper.findViewByName(this, "lay_back", root).setOnClickListener(this);
		if (getIntent().getBooleanExtra("hidetitle", false)) {
			titleBar.setVisibility(View.GONE);
		}
		webView = (WebView) ResourceHelper.findViewByName(this, "ux_game_webview", root);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// applink is loaded exactly as given.
		webView.loadUrl(getIntent().getStringExtra("applink"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Each back press goes one page back until there is no history left, and only then does
		// the screen close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent on every destroy while the flag is set, including when a configuration change
		// recreates the activity.
		if (getIntent().getBooleanExtra("toHomeTab", false)) {
			sendBroadcast(new Intent("com.ralrino.gameSDK.action.main.wap"));
		}
	}
}
