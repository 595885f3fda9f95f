/*
 * WebView that forwards each scroll change, with new and old offsets, to one optional listener.
 * The listener can then check whether the page is at the top.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能通知滚动位置的WebView（页面在顶部时才允许下拉刷新）
 */
public class MyWebView extends WebView {

	public interface ScrollViewListener {
		void onScrollChanged(MyWebView v, int l, int t, int oldl, int oldt);
	}

	/**
	 * Only one listener is kept; setting another replaces it, and null removes it.
	 */
	private ScrollViewListener scrollViewListener;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first so the view's scroll state is updated before the listener sees it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
