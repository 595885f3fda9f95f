/*
 * Click handler that shows the promotion bar again and hides the speaker button.
 * UserLeadCloseListener does the reverse, so after either click one of the two is visible.
 */
package com.quadalor.activity.ui;

import android.view.View;

/** 再次显示推广栏 */
public class SpeakerClickListener implements View.OnClickListener {
	private final KcDialActivity act;

	public SpeakerClickListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.userLeadLayout.setVisibility(View.VISIBLE);
		act.speakerButton.setVisibility(View.GONE);
	}
}
