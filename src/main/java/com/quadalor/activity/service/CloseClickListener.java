/*
 * Click handler that asks the call-display activity to send the "stop" operation on every tap,
 * with no confirm dialog.
 */
package com.quadalor.activity.service;

import android.view.View;

/** 关闭来电显示 */
public class CloseClickListener implements View.OnClickListener {
	private final KcCallDisplayActivity act;

	public CloseClickListener(KcCallDisplayActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.sendOperate("stop");
	}
}
