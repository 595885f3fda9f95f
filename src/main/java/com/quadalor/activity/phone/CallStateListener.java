/*
 * Phone state listener for voice verification. On the first ringing call while
 * PhoneCallFlags.incomingCall is false, it sets that flag, tries to hang up through the telephony
 * interface and sends message 11 to the handler. Later rings do nothing until the flag is false
 * again.
 */
package com.quadalor.activity.phone;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.phone.internal.telephony.TelephonyInterface;

/**
 * 语音验证：服务器的来电响铃时挂断，记下来电已到（PhoneCallFlags.incomingCall），并向界面发消息 11（绑定成功）。
 */
public class CallStateListener extends PhoneStateListener {
	private final TelephonyInterface phone;
	private final Handler handler;

	public CallStateListener(TelephonyInterface phone, Handler handler) {
		this.phone = phone;
		this.handler = handler;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// The flag makes hang-up and message happen once; incomingNumber is not checked.
		if (state == TelephonyManager.CALL_STATE_RINGING && !PhoneCallFlags.incomingCall) {
			PhoneCallFlags.incomingCall = true;
			if (phone != null) {
				try {
					// A failed hang-up is only logged, and message 11 is still sent.
					phone.endCall();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(11);
		}
	}
}
