package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzDisplayPhonoActivity;

/**
 * 来电名片开通确认框的“取消”按钮：不开通，只关闭对话框
 */
public class CancelDisplayPhoneListener implements DialogInterface.OnClickListener {

	private CzDisplayPhonoActivity owner;

	public CancelDisplayPhoneListener(CzDisplayPhonoActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
