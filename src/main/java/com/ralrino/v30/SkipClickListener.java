/*
 * Opens one of three screens from the recommend page, chosen by the clicked view's string tag. The
 * special-topic screen gets the tag as both p_recomid and clicktype, the review screen gets it as
 * adid along with a fixed prompt, and the gift screen gets no extras. Any other tag does nothing.
 */
package com.ralrino.v30;

import android.content.Intent;
import android.view.View;

import com.ralrino.activity.UGGiftActivity;
import com.ralrino.activity.UGSpeicalActivity;
import com.ralrino.activity.UGUserReviewActivity;
import com.ralrino.activity.tab.UGRecommActivity;

/** 推荐页的三个入口，按 tag 区分：302 专题，303 礼包，308 评论 */
public class SkipClickListener implements View.OnClickListener {

	private final UGRecommActivity activity;

	public SkipClickListener(UGRecommActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String; any other type throws ClassCastException here.
		String tag = (String) v.getTag();
		Intent intent = null;
		if ("302".equals(tag)) {
			intent = new Intent(activity, UGSpeicalActivity.class);
			intent.putExtra("p_recomid", tag);
			intent.putExtra("clicktype", tag);
		} else if ("303".equals(tag)) {
			intent = new Intent(activity, UGGiftActivity.class);
		} else if ("308".equals(tag)) {
			intent = new Intent(activity, UGUserReviewActivity.class);
			intent.putExtra("adid", tag);
			intent.putExtra("reviewcue", "说说你对游戏盒的看法");
		}
		// Still null when the tag matched none of the three codes.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
