/*
 * Dialog button handler for the callback prompt: it dismisses the prompt, then finishes the
 * callback screen resolved from the owner it was built with.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.softphone.CzCallBackActivity;

/**
 * 回拨提示框的取消：关闭回拨界面
 */
public class CallBackCancelListener implements DialogInterface.OnClickListener {
	private CzCallBackActivity owner;

	public CallBackCancelListener(CzCallBackActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CzCallBackActivity.getActivity(owner).finish();
	}
}
