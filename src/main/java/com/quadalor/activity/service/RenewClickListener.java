/*
 * Click handler that sends the "recover" operation through the call-display activity on every tap,
 * without asking first.
 */
package com.quadalor.activity.service;

import android.view.View;

/** 恢复自动续费 */
public class RenewClickListener implements View.OnClickListener {
	private final KcCallDisplayActivity act;

	public RenewClickListener(KcCallDisplayActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.sendOperate("recover");
	}
}
