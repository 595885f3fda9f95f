/*
 * Sends the review in the background and reports the outcome to the activity's handler as what 0
 * or 1 with a message text.
 */
package com.ralrino.v30;

import org.json.JSONObject;

import com.ralrino.activity.UGUserReviewActivity;

/** 提交评论：应用标识、星级（1-5）和评论内容 */
public class ReviewSubmitThread extends Thread {

	private final UGUserReviewActivity activity;

	public ReviewSubmitThread(UGUserReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject json = SessionHelper.post(activity, "review", "adid", UGUserReviewActivity.getAdId(activity),
				"rating", UGUserReviewActivity.getRating(activity),
				"text", UGUserReviewActivity.getReviewEdit(activity).getText().toString());
		// A null reply means the request or the parse failed, so a fixed network-error text is
		// used.
		if (json == null) {
			activity.handler.obtainMessage(1, "网络异常,评论提交失败").sendToTarget();
		} else if ("0".equals(json.optString("result"))) {
			activity.handler.obtainMessage(0, json.optString("reason", "评论成功")).sendToTarget();
		} else {
			activity.handler.obtainMessage(1, json.optString("reason", "评论提交失败")).sendToTarget();
		}
	}
}
