/*
 * Load-more button of the recommend list: in load state 1 it shows the progress bar, changes the
 * label to loading and calls UGRecommActivity.startLoadMore; in any other state the click does
 * nothing.
 */
package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.tab.UGRecommActivity;

/** 推荐列表"查看更多" */
public class LoadMoreClickListener implements View.OnClickListener {

	private final UGRecommActivity activity;

	public LoadMoreClickListener(UGRecommActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UGRecommActivity.getLoadState(activity) == 1) {
			UGRecommActivity.getLoadMoreBar(activity).setVisibility(View.VISIBLE);
			UGRecommActivity.getLoadMoreButton(activity).setText("正在加载...");
			UGRecommActivity.startLoadMore(activity);
		}
	}
}
