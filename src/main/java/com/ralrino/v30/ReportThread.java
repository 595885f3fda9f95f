/*
 * Reports the user's choice on the today-recommendation popup on a background thread; the server
 * reply is not read.
 */
package com.ralrino.v30;

import com.ralrino.activity.UGTodayRecomActivity;

/** 上报今日推荐弹窗的结果：1 全部执行，2 拒绝，3 返回 */
public class ReportThread extends Thread {

	private final UGTodayRecomActivity activity;
	private final int action;

	public ReportThread(UGTodayRecomActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		// action is sent as the report value, one of the codes in the class comment.
		SessionHelper.post(activity, "report", "kind", "popup", "value", action);
	}
}
