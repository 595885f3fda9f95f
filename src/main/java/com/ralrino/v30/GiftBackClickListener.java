package com.ralrino.v30;

import android.view.View;

import com.ralrino.activity.UGGiftActivity;

/** 礼包页返回 */
public class GiftBackClickListener implements View.OnClickListener {

	private final UGGiftActivity activity;

	public GiftBackClickListener(UGGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
