/*
 * Click handler that starts the welcome main screen from the dial activity. The dial screen is not
 * finished, so Back returns to it.
 */
package com.quadalor.activity.ui;

import android.content.Intent;
import android.view.View;

import com.quadalor.activity.sildingscreen.KcWelcomeNewMainActivity;

/** 未注册：去注册 */
public class KcUserLeadClickListener implements View.OnClickListener {
	private final KcDialActivity act;

	public KcUserLeadClickListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, KcWelcomeNewMainActivity.class));
	}
}
