/*
 * Keeps link navigation inside the help activity's WebView.
 */
package com.gl.v100;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlevel.me.CzHelpFeedActivity;

/**
 * 帮助页：网页里的链接在本页打开
 */
public class HelpWebViewClient extends WebViewClient {

	private CzHelpFeedActivity owner;

	public HelpWebViewClient(CzHelpFeedActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CzHelpFeedActivity.getWebView(owner).loadUrl(url);
		// Returning true stops the WebView's default handling; the explicit loadUrl above does the
		// navigation.
		return true;
	}
}
