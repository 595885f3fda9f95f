/*
 * Hands the MiFi fragment's swipe-refresh container to WebViewScrollListener to control.
 */
package com.gl.v100;

import com.dorlevel.html.CzMifiFragment;

/**
 * MiFi页网页的滚动监听：在顶部时才允许下拉刷新
 */
public class MifiScrollListener extends WebViewScrollListener {

	public MifiScrollListener(CzMifiFragment frag) {
		super(CzMifiFragment.getSwipeContainer(frag));
	}
}
