/*
 * Passes the help page's activity to WebViewDownloadListener, which handles downloads from its
 * WebView.
 */
package com.gl.v100;

import com.dorlevel.me.CzHelpFeedActivity;

/**
 * 帮助页网页的下载监听
 */
public class HelpDownloadListener extends WebViewDownloadListener {

	public HelpDownloadListener(CzHelpFeedActivity owner) {
		super(CzHelpFeedActivity.getActivity(owner));
	}
}
