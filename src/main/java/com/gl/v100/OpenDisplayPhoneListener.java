/*
 * Handles the confirm button of the open dialog. It closes the dialog first, then hands the "open"
 * operation to the owning activity through the static operateWith.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzDisplayPhonoActivity;

/**
 * 来电名片开通确认框的“确定”按钮：发送开通请求，结果回到页面的 handler（1234/2345）
 */
public class OpenDisplayPhoneListener implements DialogInterface.OnClickListener {

	private CzDisplayPhonoActivity owner;

	public OpenDisplayPhoneListener(CzDisplayPhonoActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CzDisplayPhonoActivity.operateWith(owner, "open");
	}
}
