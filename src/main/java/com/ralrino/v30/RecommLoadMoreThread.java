/*
 * Background fetch of the next recommend page. It posts pageNo+1 and the channel id, stores the
 * parsed response on the activity, and advances pageNo only for a success code, so a failed page
 * is requested again with the same number. The outcome reaches the UI thread as a
 * ResultHandler.MORE message whose text is "fail" or "succ".
 */
package com.ralrino.v30;

import com.ralrino.activity.tab.UGRecommActivity;

import org.json.JSONObject;

/** 推荐列表取下一页（平台代码 channelId），结果交给 onLoadMoreResult */
public class RecommLoadMoreThread extends Thread {

	private final UGRecommActivity activity;

	public RecommLoadMoreThread(UGRecommActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Example: after page 2 has loaded, pageNo is 2, so this request asks for page 3.
		int page = UGRecommActivity.getPageNo(activity) + 1;
		JSONObject json = SessionHelper.post(activity, "recommend", "pageNo", page, "channelId",
				UGRecommActivity.getChannelId(activity));
		RecommResponse response = RecommResponse.fromJson(json);
		// Stored before the message is sent so the handler can read it; it is null after a network
		// failure.
		UGRecommActivity.setRecommResponse(activity, response);
		// 网络失败或服务器繁忙为 "fail"；其余应答为 "succ"，由应答码决定是否还有下一页
		boolean busy = response == null || "101001".equals(response.getCode()) || "201001".equals(response.getCode());
		if (response != null && response.isOk()) {
			UGRecommActivity.setPageNo(activity, page);
			// Only the raw JSON of page 1 is kept, through InitTask.saveFirstPage; later pages are
			// not saved.
			if (page == 1) {
				InitTask.saveFirstPage(activity, json);
			}
		}
		UGRecommActivity.getHandler(activity).obtainMessage(ResultHandler.MORE, busy ? "fail" : "succ").sendToTarget();
	}
}
