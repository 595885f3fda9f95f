/*
 * Dialog button that closes the dialog and dials the service phone through CallRecordUtil.dial.
 * The same number is passed as both of the first two arguments, with empty strings for the rest.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzContactUsActivity;

/**
 * 联系我们：用本软件拨打客服电话
 */
public class SoftwareCallListener implements DialogInterface.OnClickListener {
	private CzContactUsActivity owner;

	public SoftwareCallListener(CzContactUsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String phone = CzContactUsActivity.getServicePhone(owner);
		CallRecordUtil.dial(phone, phone, "", CzContactUsActivity.getActivity(owner), "");
	}
}
