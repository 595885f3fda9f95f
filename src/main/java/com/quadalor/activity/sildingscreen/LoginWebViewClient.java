/*
 * WebView client for the login page. URLs under the callback prefix are passed to
 * handleRedirectUrl and are never loaded. The progress bar is shown at each page start and hidden
 * at each page finish.
 */
package com.quadalor.activity.sildingscreen;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 授权页面：回调地址交给 QQloginActivity 解析，不再加载 */
public class LoginWebViewClient extends WebViewClient {
	private final QQloginActivity act;

	public LoginWebViewClient(QQloginActivity act) {
		this.act = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://www.app.example/")) {
			QQloginActivity.handleRedirectUrl(act, url);
			return true;
		}
		// Returning false lets the WebView load every other URL itself.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		act.showProgressBar();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		act.hideProgressBar();
	}
}
