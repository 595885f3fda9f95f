/*
 * Click handler that sends the "cancel" operation through the call-display activity as soon as it
 * is tapped, with no confirmation.
 */
package com.quadalor.activity.service;

import android.view.View;

/** 取消自动续费 */
public class RenewCancelClickListener implements View.OnClickListener {
	private final KcCallDisplayActivity act;

	public RenewCancelClickListener(KcCallDisplayActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.sendOperate("cancel");
	}
}
