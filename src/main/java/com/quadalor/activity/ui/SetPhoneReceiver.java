/*
 * Receiver that copies the broadcast's "phone" extra into the dial activity's number field.
 */
package com.quadalor.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 把广播带来的号码（extra "phone"）放进输入框 */
public class SetPhoneReceiver extends BroadcastReceiver {
	private final KcDialActivity act;

	public SetPhoneReceiver(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String phone = intent.getStringExtra("phone");
		// A broadcast without the extra leaves the field unchanged.
		if (phone != null) {
			act.phoneNumberEdit.setText(phone);
			// Puts the cursor after the last character, so further typing appends to the number.
			act.phoneNumberEdit.setSelection(phone.length());
		}
	}
}
