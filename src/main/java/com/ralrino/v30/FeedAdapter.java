/*
 * Adapter for a topic's app list, holding two parallel lists: the parsed AdInfo rows and the
 * AdItem that runs each row's action. Rows are drawn by RecommAdapter.bindRow with a shared
 * DetailStateHelper. FeedItemClickListener reads both lists at the same index. clickType is only
 * carried here so it can be passed into the click reports.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 专题的应用列表；每行有对应的可执行广告 */
public class FeedAdapter extends BaseAdapter {

	private final Activity activity;
	private final String clickType;
	private final ImageLoader imageLoader;
	private final DetailStateHelper stateHelper;
	private final List<AdInfo> items = new ArrayList<AdInfo>();
	private final List<AdItem> itemList = new ArrayList<AdItem>();

	public FeedAdapter(Activity activity, String clickType, List items, List itemList, ImageLoader imageLoader) {
		this.activity = activity;
		this.clickType = clickType;
		this.imageLoader = imageLoader;
		this.stateHelper = new DetailStateHelper(activity);
		addItems(items, itemList);
	}

	/**
	 * Both lists must grow by the same count; otherwise getAdItem and getView pair a row with
	 * another row's action, or index past the end of the shorter list.
	 */
	public void addItems(List items, List itemList) {
		this.items.addAll(items);
		this.itemList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public AdItem getAdItem(int position) {
		return itemList.get(position);
	}

	public String getClickType() {
		return clickType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row and its AdItem are taken at the same position from the two parallel lists.
		return RecommAdapter.bindRow(activity, convertView, items.get(position), itemList.get(position), false,
				imageLoader, stateHelper);
	}
}
