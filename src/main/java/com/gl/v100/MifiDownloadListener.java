/*
 * Passes the MiFi fragment's host activity to WebViewDownloadListener, which handles downloads.
 */
package com.gl.v100;

import com.dorlevel.html.CzMifiFragment;

/**
 * MiFi页网页的下载监听
 */
public class MifiDownloadListener extends WebViewDownloadListener {

	public MifiDownloadListener(CzMifiFragment frag) {
		super(CzMifiFragment.hostActivity(frag));
	}
}
