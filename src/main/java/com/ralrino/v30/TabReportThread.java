/*
 * Reports which tab was opened on a background thread; the reply is ignored.
 */
package com.ralrino.v30;

import android.content.Context;

/** 上报标签页访问：99 推荐，100 达人，101 排行，102 论坛 */
public class TabReportThread extends Thread {

	private final Context context;
	private final String tab;

	public TabReportThread(Context context, String tab) {
		// Keeps the application context so that the running thread does not hold on to an
		// activity.
		this.context = context.getApplicationContext();
		this.tab = tab;
	}

	@Override
	public void run() {
		SessionHelper.post(context, "report", "kind", "tab", "value", tab);
	}
}
