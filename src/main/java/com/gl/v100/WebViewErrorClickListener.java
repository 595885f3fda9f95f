/*
 * Retry handler for the web page's error view. It reads the URL that failed and switches the owner
 * back to its loading view. It then reloads the current page when no URL was recorded, or loads
 * the recorded one otherwise.
 */
package com.gl.v100;

import android.text.TextUtils;
import android.view.View;

import com.dorlevel.html.CzWebViewActivity;

/**
 * 网页加载失败界面的点击：重新显示加载界面，再加载出错时的网址
 */
public class WebViewErrorClickListener implements View.OnClickListener {

	private CzWebViewActivity owner;

	public WebViewErrorClickListener(CzWebViewActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// showLoading 会清空 lastUrl，先取出来
		String url = CzWebViewActivity.getLastUrl(owner);
		owner.showLoading();
		if (TextUtils.isEmpty(url)) {
			owner.webView.reload();
		} else {
			owner.webView.loadUrl(url);
		}
	}
}
