/*
 * Worker that waits up to 30 seconds for the verification call, checking once a second whether an
 * incoming call has been flagged.
 */
package com.quadalor.activity.sildingscreen;

import com.quadalor.activity.phone.PhoneCallFlags;

/** 等服务器回电 30 秒：来电到了关闭进度框（msgDismiss），没来则再提示回电失败（msgVoiceFail） */
public class VoiceCountdownRunnable implements Runnable {
	private final KcWelcomeNewRegisterActivity act;

	public VoiceCountdownRunnable(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < 30; i++) {
				if (PhoneCallFlags.incomingCall) {
					act.mBaseHandler.sendEmptyMessage(act.msgDismiss);
					return;
				}
				// A failed code request ends the wait silently, without posting dismiss or
				// failure.
				if (act.voiceCodeFailed) {
					return;
				}
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reached on timeout or interrupt. Dismiss is queued before the failure prompt on the same
		// handler, so the progress dialog closes first.
		act.mBaseHandler.sendEmptyMessage(act.msgDismiss);
		act.mBaseHandler.sendEmptyMessage(act.msgVoiceFail);
	}
}
