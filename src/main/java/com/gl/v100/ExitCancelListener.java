/*
 * Dialog button listener whose dismissing behavior comes entirely from DialogDismissListener.
 */
package com.gl.v100;

import com.dorlevel.me.CzUserDataActivity;

/**
 * 退出登录确认框的“取消”按钮：只关闭对话框
 */
public class ExitCancelListener extends DialogDismissListener {

	public ExitCancelListener(CzUserDataActivity owner) {
	}
}
