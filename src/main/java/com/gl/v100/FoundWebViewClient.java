/*
 * Binds BaseWebViewClient's loading logic to the found fragment. Handler, timeout, timer and
 * pending URL are read and written through the fragment's static accessors, so that state lives in
 * the fragment, not here. Errors and completion call back into the fragment.
 */
package com.gl.v100;

import android.os.Handler;
import android.view.View;

import com.dorlevel.html.CzFoundFragment;

import java.util.Timer;

/**
 * 发现页的网页加载：超时发 101，加载完成时显示网页并发 66（页面隐藏加载界面）
 */
public class FoundWebViewClient extends BaseWebViewClient {

	private CzFoundFragment frag;

	public FoundWebViewClient(CzFoundFragment frag) {
		this.frag = frag;
	}

	@Override
	protected Handler getHandler() {
		return CzFoundFragment.hostHandler(frag);
	}

	@Override
	protected long getTimeout() {
		return CzFoundFragment.getDelayMillis(frag);
	}

	@Override
	protected Timer getTimer() {
		return CzFoundFragment.getRefreshTimer(frag);
	}

	@Override
	protected void setTimer(Timer timer) {
		CzFoundFragment.setRefreshTimer(frag, timer);
	}

	@Override
	protected String getLoadingUrl() {
		return CzFoundFragment.getPendingUrl(frag);
	}

	@Override
	protected void setLoadingUrl(String url) {
		CzFoundFragment.setPendingUrl(frag, url);
	}

	@Override
	protected void showError() {
		frag.showError();
	}

	@Override
	protected void showPage() {
		// The pending URL is cleared first, so the load counts as finished before the page is
		// shown and 66 is sent.
		CzFoundFragment.setPendingUrl(frag, "");
		CzFoundFragment.getWebView(frag).setVisibility(View.VISIBLE);
		CzFoundFragment.hostHandler(frag).sendEmptyMessage(66);
	}
}
