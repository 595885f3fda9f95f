/*
 * Background fetch of the next special-topic feed page. It posts the recom id, the click type and
 * the current offset, and stores the parsed FeedData on the activity. The offset grows by the
 * number of items received, but only on error code "0". The outcome reaches the UI as a
 * FeedHandler.MORE message.
 */
package com.ralrino.v30;

import com.ralrino.activity.UGSpeicalActivity;

/** 按偏移量取专题信息流的下一页 */
public class SpecialLoadMoreThread extends Thread {

	private final UGSpeicalActivity activity;

	public SpecialLoadMoreThread(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FeedData data = FeedData.fromJson(SessionHelper.post(activity, "topic", "p_recomid",
				UGSpeicalActivity.getRecomId(activity), "clicktype", UGSpeicalActivity.getClickType(activity),
				"offset", UGSpeicalActivity.getOffset(activity)));
		// Stored even when null so the handler sees the result of this attempt.
		UGSpeicalActivity.setPendingFeed(activity, data);
		boolean ok = data != null && "0".equals(data.getErrorCode());
		if (ok) {
			// Example: offset 20 plus 10 new items gives 30; on failure the offset stays, so a
			// retry asks for the same slice.
			UGSpeicalActivity.setOffset(activity, UGSpeicalActivity.getOffset(activity) + data.getItems().size());
		}
		UGSpeicalActivity.getHandler(activity).obtainMessage(FeedHandler.MORE, ok ? "succ" : "fail").sendToTarget();
	}
}
