/*
 * Runnable that hides the login activity's progress bar. It changes a view, so it must run on the
 * main thread.
 */
package com.quadalor.activity.sildingscreen;

import android.view.View;

public class HideProgressRunnable implements Runnable {
	private final QQloginActivity act;

	public HideProgressRunnable(QQloginActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		act.progressBar.setVisibility(View.GONE);
	}
}
