/*
 * Starts a load-more from scrolling by calling LoadMoreListener directly, so the same load-state
 * check applies as for the button.
 */
package com.ralrino.v30;

import android.widget.AbsListView;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题列表滑到底部停下时自动加载下一页 */
public class ListScrollListener implements AbsListView.OnScrollListener {

	private final UGSpeicalActivity activity;

	public ListScrollListener(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last row visible and fewer items loaded than
		// the maximum. getCount includes header and footer rows. With 20 of 20 items loaded,
		// nothing happens.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
				&& UGSpeicalActivity.getItemCount(activity) < UGSpeicalActivity.getMaxItems(activity)) {
			new LoadMoreListener(activity).onClick(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
