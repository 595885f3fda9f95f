/*
 * Runs the action of one tapped today-recommendation row by looking it up in the AdItem list the
 * host activity holds.
 */
package com.ralrino.v30;

import android.view.View;
import android.widget.AdapterView;

import com.ralrino.activity.UGTodayRecomActivity;

import java.util.List;

/** 今日推荐的单行点击：只执行这一项 */
public class RecomItemClickListener implements AdapterView.OnItemClickListener {

	private final UGTodayRecomActivity activity;

	public RecomItemClickListener(UGTodayRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the list RecomListAdapter built in row order, so row n runs the nth
		// AdItem; that list must be set before any tap.
		List items = UGTodayRecomActivity.getAdItems(activity);
		((AdItem) items.get(position)).performAction(activity);
	}
}
