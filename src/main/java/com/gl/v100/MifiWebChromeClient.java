/*
 * Implements BaseWebChromeClient's hideLoading hook by sending message 66 to the MiFi fragment's
 * host handler.
 */
package com.gl.v100;

import com.dorlevel.html.CzMifiFragment;

/**
 * MiFi页的网页进度：加载完时发 66，页面隐藏加载界面
 */
public class MifiWebChromeClient extends BaseWebChromeClient {

	private CzMifiFragment frag;

	public MifiWebChromeClient(CzMifiFragment frag) {
		this.frag = frag;
	}

	@Override
	protected void hideLoading() {
		CzMifiFragment.hostHandler(frag).sendEmptyMessage(66);
	}
}
