package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题列表底部：网络未连接时点击重试加载下一页 */
public class NetworkRetryListener implements View.OnClickListener {

	private final UGSpeicalActivity activity;

	public NetworkRetryListener(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new LoadMoreListener(activity).onClick(v);
	}
}
