package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzUserDataActivity;

/**
 * 生日选择取消
 */
public class BirthdayCancelListener implements DialogInterface.OnClickListener {
	private CzUserDataActivity owner;

	public BirthdayCancelListener(CzUserDataActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
