/*
 * Used as a cancel listener that just dismisses its dialog.
 */
package com.gl.v100;

import android.content.DialogInterface;

/**
 * 确认框的“取消”按钮：只关闭对话框
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
