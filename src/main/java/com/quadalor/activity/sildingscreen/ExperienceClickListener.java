/*
 * Click handler that calls openKc2011 on the registration activity. This leaves registration
 * without a number being entered.
 */
package com.quadalor.activity.sildingscreen;

import android.view.View;

/** 去体验：直接进主界面 */
public class ExperienceClickListener implements View.OnClickListener {
	private final KcWelcomeNewRegisterActivity act;

	public ExperienceClickListener(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.openKc2011();
	}
}
