/*
 * Click handler that posts empty message 10 to the default-call activity's handler. The clearing
 * itself is left to that handler; this class holds no state of its own.
 */
package com.quadalor.activity.service;

import android.view.View;

/** 清除默认拨打设置（消息 10） */
public class DefCallSettingClickListener implements View.OnClickListener {
	private final KcDefCallActivity act;

	public DefCallSettingClickListener(KcDefCallActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.mBaseHandler.sendEmptyMessage(10);
	}
}
