/*
 * Dialog button handler for the callback prompt: it dismisses the prompt, opens the recharge
 * screen, then finishes the callback screen.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorlevel.recharge.CzRechargeActivity;
import com.dorlevel.softphone.CzCallBackActivity;

/**
 * 回拨提示框的确定：去充值，并关闭回拨界面
 */
public class CallBackOkListener implements DialogInterface.OnClickListener {
	private CzCallBackActivity owner;

	public CallBackOkListener(CzCallBackActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Activity activity = CzCallBackActivity.getActivity(owner);
		// Recharge is started before finish is called. Leaving the recharge screen therefore does
		// not return to the callback screen.
		activity.startActivity(new Intent(activity, CzRechargeActivity.class));
		activity.finish();
	}
}
