/*
 * Adapter for the today-recommendation list. Its constructor wraps each AdInfo in an AdItem and
 * hands that same list to the host activity, so row rendering and RecomItemClickListener share one
 * AdItem per position. Row views come from RecommAdapter.bindRow with the "maybe like" mark always
 * off.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrino.activity.UGTodayRecomActivity;

import java.util.List;

/** 今日推荐列表；为每个 AdInfo 按顺序生成一个 AdItem 交给弹窗 */
public class RecomListAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<AdInfo> list;
	private final List<AdItem> items;
	private final DetailStateHelper stateHelper;

	/**
	 * responseAds and the derived items list have the same length and order; getView relies on
	 * that pairing by position.
	 */
	public RecomListAdapter(Activity activity, List responseAds, UGTodayRecomActivity host) {
		this.activity = activity;
		this.list = responseAds;
		this.items = ResourceHelper.buildItemList(responseAds);
		this.stateHelper = new DetailStateHelper(activity);
		UGTodayRecomActivity.setAdItems(host, items);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// activity is cast to UGTodayRecomActivity here to get its image loader, so this adapter
		// only works when the activity passed in is one.
		return RecommAdapter.bindRow(activity, convertView, list.get(position), items.get(position), false,
				UGTodayRecomActivity.getImageLoader((UGTodayRecomActivity) activity), stateHelper);
	}
}
