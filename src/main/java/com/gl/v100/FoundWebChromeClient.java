/*
 * Implements BaseWebChromeClient's hideLoading hook by sending message 66 to the found fragment's
 * host handler.
 */
package com.gl.v100;

import com.dorlevel.html.CzFoundFragment;

/**
 * 发现页的网页进度：加载完时发 66，页面隐藏加载界面
 */
public class FoundWebChromeClient extends BaseWebChromeClient {

	private CzFoundFragment frag;

	public FoundWebChromeClient(CzFoundFragment frag) {
		this.frag = frag;
	}

	@Override
	protected void hideLoading() {
		CzFoundFragment.hostHandler(frag).sendEmptyMessage(66);
	}
}
