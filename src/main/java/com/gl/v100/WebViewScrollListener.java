/*
 * Ties the swipe-to-refresh layout to the web view's scroll position, so pull-to-refresh is
 * enabled only while the page sits at its very top. Subclasses can supply the layout directly
 * through the protected constructor.
 */
package com.gl.v100;

import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.widgets.MySwipeRefreshLayout;
import com.dorlevel.widgets.MyWebView;

/**
 * 页面滚动监听：网页在顶部时才允许下拉刷新。
 * 发现页和 MiFi 页的滚动监听继承本类。
 */
public class WebViewScrollListener implements MyWebView.ScrollViewListener {

	private MySwipeRefreshLayout swipeLayout;

	public WebViewScrollListener(CzWebViewActivity owner) {
		this(CzWebViewActivity.getSwipeRefresh(owner));
	}

	protected WebViewScrollListener(MySwipeRefreshLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
	}

	@Override
	public void onScrollChanged(MyWebView v, int l, int t, int oldl, int oldt) {
		// t is the new vertical offset; any offset other than 0, even 1 pixel, disables refresh
		// until the page returns to 0.
		swipeLayout.setEnabled(t == 0);
	}
}
