/*
 * Handles both the like and the dislike view of a topic, allowing one vote per topic through the
 * saved state. The vote is posted on a background thread without waiting for the result. The UI is
 * updated at once from the loaded count plus one.
 */
package com.ralrino.v30;

import android.view.View;
import android.widget.Toast;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题的赞、踩：每个专题只能评价一次，结果发给服务器并保存在 "speical_like" */
public class LikeClickListener implements View.OnClickListener {

	private final UGSpeicalActivity activity;

	public LikeClickListener(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// -1 means no vote has been saved; the code below saves 1 for like and 0 for dislike.
		if (UGSpeicalActivity.loadSavedLike(activity) != -1) {
			Toast.makeText(activity, "您已经评价过该专题了", Toast.LENGTH_SHORT).show();
			return;
		}
		// The clicked view decides the vote, so the same listener instance must be set on both the
		// like layout and the dislike view.
		final boolean like = v == UGSpeicalActivity.getLikeLayout(activity);
		final int keyId = UGSpeicalActivity.getKeyId(activity);
		new Thread() {
			@Override
			public void run() {
				// The response is not read; the displayed count and the saved state do not depend
				// on it.
				SessionHelper.post(activity, "vote", "keyId", keyId, "vote", like ? 1 : 0);
			}
		}.start();
		if (like) {
			// For example, a loaded count of 12 displays 13.
			UGSpeicalActivity.getLikeText(activity).setText("喜欢" + (UGSpeicalActivity.getLikeCount(activity) + 1));
			UGSpeicalActivity.getLikeIcon(activity).setSelected(true);
			UGSpeicalActivity.saveLikeState(activity, 1);
		} else {
			UGSpeicalActivity.getDislikeText(activity).setText("不喜欢" + (UGSpeicalActivity.getDislikeCount(activity) + 1));
			UGSpeicalActivity.getDislikeIcon(activity).setSelected(true);
			UGSpeicalActivity.saveLikeState(activity, 0);
		}
	}
}
