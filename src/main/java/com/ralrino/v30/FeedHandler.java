/*
 * Main-thread handler that passes topic load results back to UGSpeicalActivity: FIRST goes to
 * onFeedLoaded and MORE goes to handleFeedResult.
 */
package com.ralrino.v30;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题加载结果：what 0 首次加载，what 1 加载更多；obj 为 "succ"/"fail" */
public class FeedHandler extends Handler {

	public static final int FIRST = 0, MORE = 1;

	private final UGSpeicalActivity activity;

	public FeedHandler(UGSpeicalActivity activity) {
		// Bound to the main looper, so worker threads can post results while the activity's views
		// are touched only on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Results that arrive after the activity has started finishing are dropped.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == FIRST) {
			activity.onFeedLoaded((String) msg.obj);
		} else if (msg.what == MORE) {
			UGSpeicalActivity.handleFeedResult(activity, (String) msg.obj);
		}
	}
}
