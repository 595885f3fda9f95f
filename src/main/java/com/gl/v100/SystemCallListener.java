/*
 * Dialog button that closes the dialog and hands the contact page's service phone to
 * CallRecordUtil.systemCall.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzContactUsActivity;

/**
 * 联系我们：用系统拨号拨打客服电话
 */
public class SystemCallListener implements DialogInterface.OnClickListener {
	private CzContactUsActivity owner;

	public SystemCallListener(CzContactUsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CallRecordUtil.systemCall(CzContactUsActivity.getActivity(owner), CzContactUsActivity.getServicePhone(owner));
	}
}
