/*
 * Receiver on the dial screen. The dial-call action opens the call screen with the typed number;
 * any other action posts message 2 to the dial handler.
 */
package com.quadalor.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 主界面呼叫按钮：用输入的号码打开呼叫方式；刷新通话记录 */
public class DialCallReceiver extends BroadcastReceiver {
	private final KcDialActivity act;

	public DialCallReceiver(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.uuwldh.dial.call".equals(intent.getAction())) {
			String number = act.phoneNumberEdit.getText().toString();
			// An empty field starts nothing. The number is passed exactly as typed, spaces
			// included.
			if (number.length() > 0) {
				act.startActivity(new Intent(act, KcCallPhoneActivity.class).putExtra("callNumber", number));
			}
		} else {
			act.handler.sendEmptyMessage(2);
		}
	}
}
