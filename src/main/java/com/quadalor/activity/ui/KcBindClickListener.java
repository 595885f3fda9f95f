/*
 * Click handler that starts the phone-binding welcome screen from the dial activity. The dial
 * screen stays on the back stack.
 */
package com.quadalor.activity.ui;

import android.content.Intent;
import android.view.View;

import com.quadalor.activity.sildingscreen.KcWelcomeBindPhoneActivity;

/** 去绑定手机 */
public class KcBindClickListener implements View.OnClickListener {
	private final KcDialActivity act;

	public KcBindClickListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, KcWelcomeBindPhoneActivity.class));
	}
}
