/*
 * Lists every record of one number group on the details screen, one row per CallRecord. It reuses
 * CallLogAdapter.typeIcon for the call-type icon.
 */
package com.gl.v100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 详情页的通话记录：每条记录一行（日期、时间、类型、时长、号码和归属地）
 */
public class CallLogListAdapter extends BaseAdapter {
	private ArrayList<CallRecord> logs;
	private LayoutInflater inflater;

	public CallLogListAdapter(Context ctx, ArrayList<CallRecord> logs) {
		// The list is held by reference, not copied. Later changes to it show up after
		// notifyDataSetChanged.
		this.logs = logs;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cz_calllog_detail_item, parent, false);
		}
		CallRecord log = logs.get(position);
		// One Date feeds both the date and time fields, so they always describe the same moment.
		Date date = new Date(log.callTime);
		((TextView) convertView.findViewById(R.id.calllog_date_tv)).setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
		((TextView) convertView.findViewById(R.id.calllog_time_tv)).setText(new SimpleDateFormat("HH:mm").format(date));
		((ImageView) convertView.findViewById(R.id.calllog_type_img)).setImageResource(CallLogAdapter.typeIcon(log.callType));
		// Missed calls show 未接通 whatever the duration. Otherwise minutes appear only when there is
		// at least one: 125 seconds gives 2分5秒, 45 gives 45秒.
		String duration = "3".equals(log.callType) ? "未接通" : (log.duration / 60 > 0 ? log.duration / 60 + "分" : "") + log.duration % 60 + "秒";
		((TextView) convertView.findViewById(R.id.calllog_duration_tv)).setText(duration);
		((TextView) convertView.findViewById(R.id.calllog_number_tv)).setText(log.number + " " + (log.localName == null ? "" : log.localName));
		return convertView;
	}
}
