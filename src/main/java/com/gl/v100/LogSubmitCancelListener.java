/*
 * Cancel button whose dismissing behavior is inherited from DialogDismissListener.
 */
package com.gl.v100;

import com.dorlevel.set.CzSetActivity;

/**
 * 提交日志确认框的“取消”按钮：不提交，只关闭对话框
 */
public class LogSubmitCancelListener extends DialogDismissListener {

	public LogSubmitCancelListener(CzSetActivity owner) {
	}
}
