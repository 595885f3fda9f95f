package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题页返回 */
public class SpecialBackClickListener implements View.OnClickListener {

	private final UGSpeicalActivity activity;

	public SpecialBackClickListener(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
