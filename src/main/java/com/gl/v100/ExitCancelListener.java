package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzUserDataActivity;

/**
 * 退出登录确认框的“取消”按钮：只关闭对话框
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {

	private CzUserDataActivity owner;

	public ExitCancelListener(CzUserDataActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
