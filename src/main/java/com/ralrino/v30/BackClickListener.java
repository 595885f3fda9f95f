/*
 * Click handler that finishes the given activity, so the user returns to the screen that launched
 * it.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.view.View;

/** 礼包页、专题页返回 */
public class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
