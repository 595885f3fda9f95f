/*
 * Shows the result of a review submit on the main thread, then either closes the review screen
 * with RESULT_OK or re-enables its send button.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralrino.activity.UGUserReviewActivity;

/** 评论提交结果：what 0 成功（提示并关闭），what 1 失败（提示，可再次提交）；obj 为提示文字 */
public class ReviewHandler extends Handler {

	private final UGUserReviewActivity activity;

	public ReviewHandler(UGUserReviewActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The toast appears for both outcomes; obj carries the server's reason or a fallback text.
		Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
		if (msg.what == 0) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// Re-enabled so the user can submit again after a failure.
			UGUserReviewActivity.getSendButton(activity).setEnabled(true);
		}
	}
}
