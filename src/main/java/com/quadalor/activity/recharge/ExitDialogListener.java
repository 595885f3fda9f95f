/*
 * Dialog button handler that finishes every activity registered with KcApplication; the
 * constructor argument is not kept.
 */
package com.quadalor.activity.recharge;

import android.content.DialogInterface;

import com.quadalor.KcApplication;

/** 确认退出应用 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	public ExitDialogListener(KcRechargeMain act) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		KcApplication.getInstance().exit();
	}
}
