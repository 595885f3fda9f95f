/*
 * Starts loading the next recommend page when the list stops with its last row visible and fewer
 * items loaded than the total. A load starts at once only when the activity's load state is 1;
 * otherwise the request is counted in pendingCount, which RecommResetLoadingTask later resets.
 */
package com.ralrino.v30;

import android.widget.AbsListView;

import com.ralrino.activity.tab.UGRecommActivity;

/** 推荐列表滑到底部停下时自动加载下一页 */
public class RecommScrollListener implements AbsListView.OnScrollListener {

	private final UGRecommActivity activity;

	public RecommScrollListener(UGRecommActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 40 rows with last visible index 39 and 40 of 95 loaded passes; once the loaded
		// count equals the total, nothing more is requested.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
				&& UGRecommActivity.getLoadedCount(activity) < UGRecommActivity.getTotalCount(activity)) {
			if (UGRecommActivity.getLoadState(activity) == 1) {
				// Reuses the load-more button's handler so that scrolling and tapping follow one
				// path.
				new LoadMoreClickListener(activity).onClick(view);
			} else {
				UGRecommActivity.setPendingCount(activity, UGRecommActivity.getPendingCount(activity) + 1);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
