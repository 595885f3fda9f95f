/*
 * Restores the recommend page footer after a load-more attempt. It clears the count of
 * scroll-triggered loads that piled up, restores the button label and hides the progress bar. It
 * touches views, so it must run on the main thread.
 */
package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.tab.UGRecommActivity;

/** 加载更多结束后复位底部按钮：仍显示"正在加载"时恢复为"查看更多" */
public class RecommResetLoadingTask implements Runnable {

	private final UGRecommActivity activity;

	public RecommResetLoadingTask(UGRecommActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Resets the count that RecommScrollListener raises when it reaches the end while a load
		// cannot start.
		UGRecommActivity.setPendingCount(activity, 0);
		// Only the loading label is replaced; any other label is left unchanged.
		if ("正在加载...".equals(UGRecommActivity.getLoadMoreButton(activity).getText().toString())) {
			UGRecommActivity.getLoadMoreButton(activity).setText("点击此处查看更多");
		}
		UGRecommActivity.getLoadMoreBar(activity).setVisibility(View.GONE);
	}
}
