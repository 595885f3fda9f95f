/*
 * Dismiss-only dialog listener for the caller-card cancel button; all its behaviour comes from
 * DialogDismissListener.
 */
package com.gl.v100;

import com.dorlevel.me.CzDisplayPhonoActivity;

/**
 * 来电名片开通确认框的“取消”按钮：不开通，只关闭对话框
 */
public class CancelDisplayPhoneListener extends DialogDismissListener {

	public CancelDisplayPhoneListener(CzDisplayPhonoActivity owner) {
	}
}
