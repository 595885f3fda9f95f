/*
 * Click handler that hides the promotion bar and shows the speaker button in its place. The
 * speaker button's own listener brings the bar back.
 */
package com.quadalor.activity.ui;

import android.view.View;

/** 关闭推广栏 */
public class UserLeadCloseListener implements View.OnClickListener {
	private final KcDialActivity act;

	public UserLeadCloseListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.userLeadLayout.setVisibility(View.GONE);
		act.speakerButton.setVisibility(View.VISIBLE);
	}
}
