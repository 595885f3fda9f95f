/*
 * Retry button used during the first load: in load state 1 it shows the progress bar and starts a
 * new InitFeedThread, and in any other state the click does nothing.
 */
package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.UGSpeicalActivity;

/** 首次加载阶段的底部按钮：重新取第一页 */
public class InitLoadMoreListener implements View.OnClickListener {

	private final UGSpeicalActivity activity;

	public InitLoadMoreListener(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UGSpeicalActivity.getLoadState(activity) == 1) {
			UGSpeicalActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
			new InitFeedThread(activity).start();
		}
	}
}
