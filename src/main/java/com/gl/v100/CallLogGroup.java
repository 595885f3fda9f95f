/*
 * Serializable holder for one number's call records, newest first, so a whole group can be passed
 * to the details screen as an Intent extra.
 */
package com.gl.v100;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 同一号码的全部通话记录（拨号页通话记录列表的一行），最近的一条在前
 */
public class CallLogGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<CallRecord> callLogs = new ArrayList<CallRecord>();

	public ArrayList<CallRecord> getCallLogs() {
		return callLogs;
	}

	/** 联系人信息：取最近一条记录的姓名和号码 */
	public CallRecord getContactInfo() {
		// Both getters return null for an empty group. CallLogHelper creates a group only when it
		// adds a record, so the groups it builds are never empty.
		return callLogs.isEmpty() ? null : callLogs.get(0);
	}

	/** 号码归属地 */
	public String getNumberInfo() {
		return callLogs.isEmpty() ? null : callLogs.get(0).localName;
	}
}
