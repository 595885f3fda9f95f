/*
 * Connects BaseWebViewClient's hooks to one CzWebViewActivity. The handler, timeout, timer and
 * last loading URL are read and written through the activity's static accessors, so that state
 * lives in the activity and is shared with it.
 */
package com.gl.v100;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dorlevel.html.CzWebViewActivity;

import java.util.Timer;

/**
 * 网页页面的网页加载：超时发 101；加载完成且没有失败时显示网页并隐藏加载界面
 */
public class CzWebViewClient extends BaseWebViewClient {

	private CzWebViewActivity owner;

	public CzWebViewClient(CzWebViewActivity owner) {
		this.owner = owner;
	}

	@Override
	protected Handler getHandler() {
		return CzWebViewActivity.getBaseHandler(owner);
	}

	@Override
	protected long getTimeout() {
		return CzWebViewActivity.getTimeoutMs(owner);
	}

	@Override
	protected Timer getTimer() {
		return CzWebViewActivity.getTimer(owner);
	}

	@Override
	protected void setTimer(Timer timer) {
		// Stores the timer in the activity, so the activity and this client see the same Timer.
		CzWebViewActivity.setTimer(owner, timer);
	}

	@Override
	protected String getLoadingUrl() {
		return CzWebViewActivity.getLastUrl(owner);
	}

	@Override
	protected void setLoadingUrl(String url) {
		CzWebViewActivity.setLastUrl(owner, url);
	}

	@Override
	protected void showError() {
		owner.showError();
	}

	@Override
	protected void showPage() {
		// 超时后页面已显示加载失败
		if (CzWebViewActivity.isLoadFailed(owner)) {
			return;
		}
		// The swipe-refresh container is made visible only when the activity uses it.
		if (CzWebViewActivity.isUseSwipeRefresh(owner)) {
			CzWebViewActivity.getSwipeRefresh(owner).setVisibility(View.VISIBLE);
		}
		owner.webView.setVisibility(View.VISIBLE);
		CzWebViewActivity.getLoadLayout(owner).setVisibility(View.GONE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtil.i(CzWebViewActivity.getLogTag(), "onPageFinished:" + url);
		// Logs the URL first, then leaves the finish handling to the base class.
		super.onPageFinished(view, url);
	}
}
