/*
 * Main-thread handler that turns worker results on the recommend page into UI calls. Loader
 * threads send BIND, ERROR or MORE with a string payload, and each message is routed to the
 * matching UGRecommActivity method. Messages that arrive after the activity has started finishing
 * are dropped.
 */
package com.ralrino.v30;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrino.activity.tab.UGRecommActivity;

/** 推荐页加载结果：what 0 显示数据（obj 为来源 "db"/"net"），1 显示错误（obj 为错误码），2 加载更多结果 */
public class ResultHandler extends Handler {

	public static final int BIND = 0, ERROR = 1, MORE = 2;

	private final UGRecommActivity activity;

	public ResultHandler(UGRecommActivity activity) {
		// Bound to the main looper so worker threads can post to it and every view update happens
		// on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Keeps results from updating the views of an activity that is being torn down.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case BIND:
			UGRecommActivity.bindRecommData(activity, (String) msg.obj);
			break;
		case ERROR:
			UGRecommActivity.showLoadError(activity, (String) msg.obj);
			break;
		case MORE:
			UGRecommActivity.onLoadMoreResult(activity, (String) msg.obj);
			break;
		}
	}
}
