/*
 * Confirm handler for the birthday picker. It reads the picker's time text, shows it in the
 * owner's birthday field, saves it under jkey_birthday and then closes the dialog.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzUserDataActivity;

/**
 * 生日选择确定：显示并保存选中的日期(yyyy-MM-dd)
 */
public class BirthdayConfirmListener implements DialogInterface.OnClickListener {
	private CzUserDataActivity owner;

	public BirthdayConfirmListener(CzUserDataActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String time = owner.timePicker.getTime();
		CzUserDataActivity.getBirthdayText(owner).setText(time);
		SpUtil.putString(CzUserDataActivity.getActivity(owner), "jkey_birthday", time);
		dialog.dismiss();
	}
}
