/*
 * Load-more handler of the topic list, also called by ListScrollListener: in load state 1 it shows
 * the progress bar, relabels the button and calls UGSpeicalActivity.startLoadMore.
 */
package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题列表"查看更多" */
public class LoadMoreListener implements View.OnClickListener {

	private final UGSpeicalActivity activity;

	public LoadMoreListener(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UGSpeicalActivity.getLoadState(activity) == 1) {
			UGSpeicalActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
			UGSpeicalActivity.getLoadMoreButton(activity).setText("正在加载...");
			UGSpeicalActivity.startLoadMore(activity);
		}
	}
}
