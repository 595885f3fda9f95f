/*
 * Flips the activity's call-answer field, saves the new value under call_answer_switch, and swaps
 * the switch image to match. Field and stored value stay in step only if the field was loaded from
 * that setting beforehand.
 */
package com.quadalor.activity.service;

import android.view.View;

import com.quadalor.base.KcUserConfig;
import com.uuwldh.R;

/** 来电应答开关 */
public class CallAnswerSwitchClickListener implements View.OnClickListener {
	private final KcCallDisplayActivity act;

	public CallAnswerSwitchClickListener(KcCallDisplayActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.callAnswerSwitchOn = !act.callAnswerSwitchOn;
		KcUserConfig.setData(act, "call_answer_switch", act.callAnswerSwitchOn);
		act.switchImage.setImageResource(act.callAnswerSwitchOn ? R.drawable.choose_yes : R.drawable.choose_no);
	}
}
