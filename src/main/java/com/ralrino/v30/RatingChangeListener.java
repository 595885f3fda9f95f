/*
 * Forwards each star change to the review screen, which records the value and shows the matching
 * label.
 */
package com.ralrino.v30;

import android.widget.RatingBar;

import com.ralrino.activity.UGUserReviewActivity;

/** 星级变化时记下星级并显示对应评价文字 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	private final UGUserReviewActivity activity;

	public RatingChangeListener(UGUserReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The float rating is truncated, so 3.5 stars is stored and labelled as 3; fromUser is
		// ignored, so programmatic changes update the screen too.
		UGUserReviewActivity.setRating(activity, (int) rating);
		UGUserReviewActivity.showRatingLabel(activity, (int) rating);
	}
}
