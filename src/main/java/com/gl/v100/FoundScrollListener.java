/*
 * Hands the found fragment's swipe-refresh container to WebViewScrollListener to control.
 */
package com.gl.v100;

import com.dorlevel.html.CzFoundFragment;

/**
 * 发现页网页的滚动监听：在顶部时才允许下拉刷新
 */
public class FoundScrollListener extends WebViewScrollListener {

	public FoundScrollListener(CzFoundFragment frag) {
		super(CzFoundFragment.getSwipeContainer(frag));
	}
}
