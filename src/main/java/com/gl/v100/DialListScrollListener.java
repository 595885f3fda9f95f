/*
 * Hides the dial keypad when the user starts dragging the search results.
 */
package com.gl.v100;

import android.widget.AbsListView;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 拨号页搜索结果列表：开始滑动时收起拨号键盘
 */
public class DialListScrollListener implements AbsListView.OnScrollListener {
	private CzDialFragment frag;

	public DialListScrollListener(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag (TOUCH_SCROLL) counts, not a fling, and only while the keypad is
		// shown.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && CzDialFragment.isKeyboardShown()) {
			frag.setKeyboardVisible(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
