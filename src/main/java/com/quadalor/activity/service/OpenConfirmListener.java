/*
 * Dialog button handler that starts the recharge screen from the call-display activity. It does
 * not check which button was pressed and does not touch the dialog.
 */
package com.quadalor.activity.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.quadalor.activity.recharge.KcRechargeMain;

/** 余额不足开通失败：去充值 */
public class OpenConfirmListener implements DialogInterface.OnClickListener {
	private final KcCallDisplayActivity act;

	public OpenConfirmListener(KcCallDisplayActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		act.startActivity(new Intent(act, KcRechargeMain.class));
	}
}
