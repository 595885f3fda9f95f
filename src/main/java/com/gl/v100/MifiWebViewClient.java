/*
 * Binds BaseWebViewClient's loading logic to the MiFi fragment. Handler, timeout, timer and
 * pending URL are read and written through the fragment's static accessors, so that state lives in
 * the fragment, not here. Errors and completion call back into the fragment.
 */
package com.gl.v100;

import android.os.Handler;
import android.view.View;

import com.dorlevel.html.CzMifiFragment;

import java.util.Timer;

/**
 * MiFi页的网页加载：超时发 101，加载完成时显示网页并发 66（页面隐藏加载界面）
 */
public class MifiWebViewClient extends BaseWebViewClient {

	private CzMifiFragment frag;

	public MifiWebViewClient(CzMifiFragment frag) {
		this.frag = frag;
	}

	@Override
	protected Handler getHandler() {
		return CzMifiFragment.hostHandler(frag);
	}

	@Override
	protected long getTimeout() {
		return CzMifiFragment.getDelayMillis(frag);
	}

	@Override
	protected Timer getTimer() {
		return CzMifiFragment.getRefreshTimer(frag);
	}

	@Override
	protected void setTimer(Timer timer) {
		CzMifiFragment.setRefreshTimer(frag, timer);
	}

	@Override
	protected String getLoadingUrl() {
		return CzMifiFragment.getPendingUrl(frag);
	}

	@Override
	protected void setLoadingUrl(String url) {
		CzMifiFragment.setPendingUrl(frag, url);
	}

	@Override
	protected void showError() {
		frag.showError();
	}

	@Override
	protected void showPage() {
		// The pending URL is cleared first, so the load counts as finished before the page is
		// shown and 66 is sent.
		CzMifiFragment.setPendingUrl(frag, "");
		CzMifiFragment.getWebView(frag).setVisibility(View.VISIBLE);
		CzMifiFragment.hostHandler(frag).sendEmptyMessage(66);
	}
}
