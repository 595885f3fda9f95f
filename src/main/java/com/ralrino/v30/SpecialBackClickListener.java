package com.ralrino.v30;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题页返回 */
public class SpecialBackClickListener extends GiftBackClickListener {

	public SpecialBackClickListener(UGSpeicalActivity activity) {
		super(activity);
	}
}
