/*
 * Backs the dial page's call-log list with the shared CzPhoneCallHistory.callLogViewList, one row
 * per number group built by CallLogHelper. Each row is drawn from the group's most recent record.
 * Tapping the row dials that number through CallRecordUtil.dial, and the detail button opens the
 * details screen with the whole group. The static typeIcon helper is also used by
 * CallLogListAdapter, so both lists use the same icon for each call type.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.calllog.CzCallLogDetailsActivity;
import com.quadalor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拨号页通话记录列表（CzPhoneCallHistory.callLogViewList，每个号码一行）。点击一行拨打，点击详情按钮打开详情页
 */
public class CallLogAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater;

	public CallLogAdapter(Context ctx) {
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return CzPhoneCallHistory.callLogViewList.size();
	}

	@Override
	public Object getItem(int position) {
		return CzPhoneCallHistory.callLogViewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cz_calllog_item, parent, false);
		}
		final CallLogGroup group = CzPhoneCallHistory.callLogViewList.get(position);
		final CallRecord last = group.getContactInfo();
		// Falls back to the number when the record has no name, so the avatar and title are never
		// blank for unnamed callers. For example, a null name with number 13800138000 gives the
		// avatar text "1".
		final String name = TextUtils.isEmpty(last.name) ? last.number : last.name;
		((TextView) convertView.findViewById(R.id.calllog_avatar_tv)).setText(avatarText(name));
		((TextView) convertView.findViewById(R.id.calllog_name_tv)).setText(name);
		((TextView) convertView.findViewById(R.id.calllog_local_tv)).setText(group.getNumberInfo());
		((TextView) convertView.findViewById(R.id.calllog_time_tv)).setText(formatTime(last.callTime));
		// A count appears only for groups with more than one call. Three calls show "(3)"; a
		// single call shows nothing.
		int count = group.getCallLogs().size();
		((TextView) convertView.findViewById(R.id.calllog_count_tv)).setText(count > 1 ? "(" + count + ")" : "");
		((ImageView) convertView.findViewById(R.id.calllog_type_img)).setImageResource(typeIcon(last.callType));
		// Both listeners are reattached on every bind and capture this position's group. A
		// recycled view therefore never dials or opens the previous row's number.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so this adapter must be created with an
				// Activity.
				CallRecordUtil.dial(last.number, name, group.getNumberInfo(), (Activity) mContext, "");
			}
		});
		convertView.findViewById(R.id.calllog_detail_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CzCallLogDetailsActivity.class);
				intent.putExtra("CONTACTDETAILS", false);
				// CONTACTDETAILS false tells the details screen the extra is a call-log group
				// rather than a contact. The group travels as a Serializable, so CallRecord must
				// stay Serializable too.
				intent.putExtra("CALLLOGDETAILSDATA", group);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/** 头像文字：含中文取前两个字，否则取第一个字 */
	static String avatarText(String name) {
		// A name with Chinese text gives up to two characters; a one-character name is returned
		// whole. An empty name returns empty instead of throwing from substring.
		if (ContactsUtil.containsChinese(name)) {
			return name.length() > 1 ? name.substring(0, 2) : name;
		}
		return name.length() > 0 ? name.substring(0, 1) : "";
	}

	/** 今天显示时间，其它显示日期 */
	static String formatTime(long time) {
		// Calls from today show the time, such as 09:05. Older calls show month and day without
		// the year.
		if (DateUtils.isToday(time)) {
			return new SimpleDateFormat("HH:mm").format(new Date(time));
		}
		return new SimpleDateFormat("MM-dd").format(new Date(time));
	}

	/** 呼入/呼出/未接图标 */
	static int typeIcon(String callType) {
		// Any value other than "1" or "3", including "2", null or empty, gets the outgoing icon.
		if ("1".equals(callType)) {
			return android.R.drawable.sym_call_incoming;
		} else if ("3".equals(callType)) {
			return android.R.drawable.sym_call_missed;
		}
		return android.R.drawable.sym_call_outgoing;
	}
}
