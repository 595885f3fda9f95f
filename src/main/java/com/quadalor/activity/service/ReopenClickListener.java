/*
 * Click handler that sends "open" directly. Unlike the other open handler, it shows no confirm
 * dialog before sending.
 */
package com.quadalor.activity.service;

import android.view.View;

/** 重新开通来电显示 */
public class ReopenClickListener implements View.OnClickListener {
	private final KcCallDisplayActivity act;

	public ReopenClickListener(KcCallDisplayActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.sendOperate("open");
	}
}
