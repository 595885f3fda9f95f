package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzContactUsActivity;

/**
 * 打开微信提示框的“取消”按钮：只关闭对话框
 */
public class WeixinNegativeListener implements DialogInterface.OnClickListener {

	private CzContactUsActivity owner;

	public WeixinNegativeListener(CzContactUsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
