/*
 * Runnable that makes the login activity's progress bar visible. It changes a view, so it must run
 * on the main thread.
 */
package com.quadalor.activity.sildingscreen;

import android.view.View;

public class ShowProgressRunnable implements Runnable {
	private final QQloginActivity act;

	public ShowProgressRunnable(QQloginActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		act.progressBar.setVisibility(View.VISIBLE);
	}
}
