/*
 * Handles taps on topic list rows by reading the adapter's AdInfo and AdItem at the same index.
 */
package com.ralrino.v30;

import android.view.View;
import android.widget.AdapterView;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题列表行点击：执行该行的广告并记录、上报（列表有一个头部，位置减 1） */
public class FeedItemClickListener implements AdapterView.OnItemClickListener {

	private final UGSpeicalActivity activity;

	public FeedItemClickListener(UGSpeicalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FeedAdapter adapter = UGSpeicalActivity.getAdapter(activity);
		// For example, position 3 maps to adapter row 2. Position 0 is the header and gives -1,
		// which the check below ignores.
		int index = position - 1;
		// Also ignores taps when the adapter is null, and positions past the last row.
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return;
		}
		AdInfo info = (AdInfo) adapter.getItem(index);
		AdItem item = adapter.getAdItem(index);
		item.performAction(activity);
		if (item.type == 204) {
			// The position sent in the report is the zero-based row index as a string.
			ResourceHelper.getInstance().reportOfferAd(info, adapter.getClickType(), String.valueOf(index), activity);
		} else if (item.type == 200) {
			ResourceHelper.getInstance().reportDownloadAd(info, adapter.getClickType(), String.valueOf(index), activity);
		}
		// Recorded for every valid tap, whatever the ad type.
		UGSpeicalActivity.getRecordHelper(activity).recordAd(info);
	}
}
