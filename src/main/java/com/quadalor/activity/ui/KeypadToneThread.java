/*
 * Thread that plays one keypad tone for 150 ms when the activity's tone generator exists, keeping
 * the call off the caller's thread.
 */
package com.quadalor.activity.ui;

/** 播放按键音（ToneGenerator.TONE_DTMF_*） */
public class KeypadToneThread extends Thread {
	private final KcDialActivity act;
	private final int toneKey;

	public KeypadToneThread(KcDialActivity act, int toneKey) {
		this.act = act;
		this.toneKey = toneKey;
	}

	@Override
	public void run() {
		if (act.toneGenerator != null) {
			act.toneGenerator.startTone(toneKey, 150);
		}
	}
}
