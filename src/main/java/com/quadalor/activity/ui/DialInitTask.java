/*
 * Async task that posts message 1, loads call logs with CallLogLoader off the main thread, and
 * then posts 2 and then 3.
 */
package com.quadalor.activity.ui;

import android.os.AsyncTask;

import com.quadalor.util.CallLogLoader;

/** 后台读取通话记录，完成后显示（消息 2）并关闭进度框（消息 3） */
public class DialInitTask extends AsyncTask<Void, Void, Void> {
	private final KcDialActivity act;

	public DialInitTask(KcDialActivity act) {
		this.act = act;
	}

	@Override
	protected void onPreExecute() {
		act.handler.sendEmptyMessage(1);
	}

	@Override
	protected Void doInBackground(Void... params) {
		CallLogLoader.load();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// onPostExecute runs on the main thread after the load finishes, so both messages follow a
		// completed load.
		act.handler.sendEmptyMessage(2);
		act.handler.sendEmptyMessage(3);
	}
}
