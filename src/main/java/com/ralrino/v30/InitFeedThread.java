/*
 * Background thread that posts the topic request with the activity's recom id, click type and
 * current offset. On success it stores the parsed page and advances the offset. It then always
 * sends FIRST with "succ" or "fail" to the handler.
 */
package com.ralrino.v30;

import com.ralrino.activity.UGSpeicalActivity;

/** 取专题信息流的第一页 */
public class InitFeedThread extends Thread {

	private final UGSpeicalActivity activity;

	public InitFeedThread(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FeedData data = FeedData.fromJson(SessionHelper.post(activity, "topic", "p_recomid",
				UGSpeicalActivity.getRecomId(activity), "clicktype", UGSpeicalActivity.getClickType(activity),
				"offset", UGSpeicalActivity.getOffset(activity)));
		// Success needs both a parsed response and errorCode "0"; a network failure gives null
		// data.
		boolean ok = data != null && "0".equals(data.getErrorCode());
		if (ok) {
			UGSpeicalActivity.setFeedData(activity, data);
			// The offset advances by the number of items received; for example, offset 0 plus 10
			// items gives 10 for the next request.
			UGSpeicalActivity.setOffset(activity, UGSpeicalActivity.getOffset(activity) + data.getItems().size());
		}
		UGSpeicalActivity.getHandler(activity).obtainMessage(FeedHandler.FIRST, ok ? "succ" : "fail").sendToTarget();
	}
}
