/*
 * Hides the owning CzWebViewActivity's loading layout when BaseWebChromeClient calls hideLoading.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.html.CzWebViewActivity;

/**
 * 网页页面的网页进度：加载完时隐藏加载界面
 */
public class CzWebChromeClient extends BaseWebChromeClient {

	private CzWebViewActivity owner;

	public CzWebChromeClient(CzWebViewActivity owner) {
		this.owner = owner;
	}

	@Override
	protected void hideLoading() {
		CzWebViewActivity.getLoadLayout(owner).setVisibility(View.GONE);
	}
}
