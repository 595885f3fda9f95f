/*
 * Adapter over a fixed two-entry array. The position also serves as the item id, so a clicked id
 * maps straight to a call mode.
 */
package com.quadalor.activity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** 呼叫方式：0 直拨，1 回拨 */
public class CallOptionAdapter extends BaseAdapter {
	/**
	 * Shared by all instances. The order fixes the mapping, so swapping entries swaps what each
	 * position means.
	 */
	private static final String[] OPTIONS = { "直拨", "回拨" };
	private final Context mContext;

	public CallOptionAdapter(Context context, KcCallPhoneActivity activity) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return OPTIONS.length;
	}

	@Override
	public Object getItem(int position) {
		return OPTIONS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows reuse the platform single-text layout, whose root is a TextView, which is why
			// the cast below holds.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(OPTIONS[position]);
		return convertView;
	}
}
