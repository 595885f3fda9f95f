/*
 * A cancel listener whose behaviour comes wholly from DialogDismissListener; the owner argument is
 * not kept.
 */
package com.gl.v100;

import com.dorlevel.me.CzContactUsActivity;

/**
 * 打开微信提示框的“取消”按钮：只关闭对话框
 */
public class WeixinNegativeListener extends DialogDismissListener {

	public WeixinNegativeListener(CzContactUsActivity owner) {
	}
}
