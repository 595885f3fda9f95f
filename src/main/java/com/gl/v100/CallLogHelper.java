/*
 * Rebuilds the shared grouped list from CzPhoneCallHistory.callLogs. The LinkedHashMap keeps
 * groups in first-seen order, so the newest call's group comes first.
 */
package com.gl.v100;

import java.util.LinkedHashMap;

/**
 * 把通话记录按号码分组，供拨号页通话记录列表和详情页使用
 */
public class CallLogHelper {

	public static void init() {
		// callLogs最近的在前，所以每组的第一条也是最近的一条
		LinkedHashMap<String, CallLogGroup> groups = new LinkedHashMap<String, CallLogGroup>();
		for (CallRecord record : CzPhoneCallHistory.callLogs) {
			// Numbers are normalised before keying, so "+86 138-0013-8000" and "13800138000" fall
			// into the same group. record.number must not be null.
			String key = CallRecordUtil.formatNumber(record.number.replaceAll("-", ""));
			CallLogGroup group = groups.get(key);
			if (group == null) {
				group = new CallLogGroup();
				groups.put(key, group);
			}
			group.getCallLogs().add(record);
		}
		// The list is cleared and refilled in place, so adapters holding it see the new groups
		// after notifyDataSetChanged.
		CzPhoneCallHistory.callLogViewList.clear();
		CzPhoneCallHistory.callLogViewList.addAll(groups.values());
	}
}
