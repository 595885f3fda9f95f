/*
 * Passes the found fragment's host activity to WebViewDownloadListener, which handles downloads.
 */
package com.gl.v100;

import com.dorlevel.html.CzFoundFragment;

/**
 * 发现页网页的下载监听
 */
public class FoundDownloadListener extends WebViewDownloadListener {

	public FoundDownloadListener(CzFoundFragment frag) {
		super(CzFoundFragment.hostActivity(frag));
	}
}
