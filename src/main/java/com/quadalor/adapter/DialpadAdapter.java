/*
 * Adapter over StatReporter.searchResults, the dial-pad search list of {number, name} pairs. Each
 * row shows the name, or the number when the name is empty, above the number. A tap starts
 * KcCallPhoneActivity with the number in the "callNumber" extra. The static list is read live, so
 * whoever updates it must refresh this adapter.
 */
package com.quadalor.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalor.activity.ui.KcCallPhoneActivity;
import com.quadalor.activity.ui.KcDialActivity;
import com.quadalor.util.StatReporter;
import com.uuwldh.R;

/** 拨号搜索结果，点击选择呼叫方式 */
public class DialpadAdapter extends BaseAdapter {
	private final KcDialActivity act;

	public DialpadAdapter(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		return StatReporter.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return StatReporter.searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, and all fields are set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.kc_list_item, parent, false);
		}
		// item[1] must be non-null, because its length() is called.
		final String[] item = (String[]) getItem(position);
		((TextView) convertView.findViewById(R.id.kc_item_title)).setText(item[1].length() > 0 ? item[1] : item[0]);
		((TextView) convertView.findViewById(R.id.kc_item_info)).setText(item[0]);
		convertView.findViewById(R.id.kc_item_icon).setVisibility(View.GONE);
		// The listener is replaced on each bind and captures this row's number.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.startActivity(new Intent(act, KcCallPhoneActivity.class).putExtra("callNumber", item[0]));
			}
		});
		return convertView;
	}
}
