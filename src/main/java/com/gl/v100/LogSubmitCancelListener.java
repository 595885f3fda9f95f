package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.set.CzSetActivity;

/**
 * 提交日志确认框的“取消”按钮：不提交，只关闭对话框
 */
public class LogSubmitCancelListener implements DialogInterface.OnClickListener {

	private CzSetActivity owner;

	public LogSubmitCancelListener(CzSetActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
