/*
 * Runnable that switches to the UI thread and calls requestVoiceRegister there, so it can be
 * started from a worker thread.
 */
package com.quadalor.activity.sildingscreen;

/** 提交手机号和验证码注册（在界面线程发出） */
public class VoiceRegisterRunnable implements Runnable {
	private final KcWelcomeNewRegisterActivity act;

	public VoiceRegisterRunnable(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KcWelcomeNewRegisterActivity.requestVoiceRegister(act);
			}
		});
	}
}
