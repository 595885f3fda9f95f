/*
 * Adapter that draws the shared call log list in KcCoreService.callLogs, which CallLogLoader
 * fills. Each row shows the contact name or the number, a call-type label, the number and a
 * formatted time. A tap opens KcCallPhoneActivity with the row's number in the "callNumber" extra.
 * The list is read live on every call, so whoever changes it must notify this adapter.
 */
package com.quadalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalor.activity.ui.KcCallPhoneActivity;
import com.quadalor.service.KcCoreService;
import com.uuwldh.R;

/** 通话记录列表（推广栏在列表上方），点击选择呼叫方式 */
public class CallLogAdapter extends BaseAdapter {
	private final Context mContext;

	/**
	 * Only the context is kept.
	 */
	public CallLogAdapter(Context context, RelativeLayout userLeadLayout) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return KcCoreService.callLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return KcCoreService.callLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, and every field below is rewritten on each bind, so nothing from
			// a previous row survives.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.kc_list_item, parent, false);
		}
		// Each entry is {number, name, date in ms, type}. An empty name falls back to the number
		// in the title. The date must be numeric, because it goes through Long.parseLong.
		final String[] log = (String[]) getItem(position);
		// The type is compared as text with the CallLog constants: the missed constant gives the
		// missed label, the incoming constant gives the incoming label, and any other value,
		// unknown ones included, is labelled outgoing.
		String type = String.valueOf(CallLog.Calls.MISSED_TYPE).equals(log[3]) ? "未接 "
				: String.valueOf(CallLog.Calls.INCOMING_TYPE).equals(log[3]) ? "来电 " : "去电 ";
		((TextView) convertView.findViewById(R.id.kc_item_title)).setText(log[1].length() > 0 ? log[1] : log[0]);
		((TextView) convertView.findViewById(R.id.kc_item_info)).setText(type + log[0] + "  "
				+ DateFormat.format("MM-dd kk:mm", Long.parseLong(log[2])));
		// The icon is hidden in every row.
		convertView.findViewById(R.id.kc_item_icon).setVisibility(View.GONE);
		// A new listener is set on each bind and captures this row's number, so a recycled view
		// dials its current entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, KcCallPhoneActivity.class).putExtra("callNumber", log[0]));
			}
		});
		return convertView;
	}
}
