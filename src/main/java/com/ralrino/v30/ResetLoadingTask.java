/*
 * Restores the special page footer after a load-more attempt by restoring the button label and
 * hiding the progress bar; it touches views, so it must run on the main thread.
 */
package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.UGSpeicalActivity;

/** 加载更多结束后复位底部按钮：仍显示"正在加载"时恢复为"查看更多" */
public class ResetLoadingTask implements Runnable {

	private final UGSpeicalActivity activity;

	public ResetLoadingTask(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only the loading label is replaced; any other text stays.
		if ("正在加载...".equals(UGSpeicalActivity.getLoadMoreButton(activity).getText().toString())) {
			UGSpeicalActivity.getLoadMoreButton(activity).setText("点击此处查看更多");
		}
		UGSpeicalActivity.getProgressBar(activity).setVisibility(View.GONE);
	}
}
