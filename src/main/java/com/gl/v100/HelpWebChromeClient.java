/*
 * Copies each received page title into the help activity's title view.
 */
package com.gl.v100;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorlevel.me.CzHelpFeedActivity;

/**
 * 帮助页：标题显示网页的标题
 */
public class HelpWebChromeClient extends WebChromeClient {

	private CzHelpFeedActivity owner;

	public HelpWebChromeClient(CzHelpFeedActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Null or empty titles are skipped, so the previous title stays visible.
		if (!TextUtils.isEmpty(title)) {
			CzHelpFeedActivity.getTitleView(owner).setText(title);
		}
	}
}
