/*
 * Dismisses the confirm dialog, then uploads the log on a new LogUploadThread, so the network work
 * stays off the UI thread.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.set.CzSetActivity;

/**
 * 提交日志确认框的“确定”按钮：提交取回的日志，结果（100 成功，505 失败）回到设置页的 handler
 */
public class LogSubmitOkListener implements DialogInterface.OnClickListener {

	private CzSetActivity owner;

	public LogSubmitOkListener(CzSetActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new LogUploadThread(owner).start();
	}
}
