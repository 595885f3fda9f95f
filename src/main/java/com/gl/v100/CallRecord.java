/*
 * Serializable record of one call, from the system call log or saved by the app. It is shared by
 * the grouping, list, details and storage code.
 */
package com.gl.v100;

import java.io.Serializable;

/**
 * 一条通话记录：系统通话记录里的一条，或本软件（回拨）保存的一条
 */
public class CallRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String number;
	/** 号码归属地 */
	public String localName;
	/** 通话时间(ms) */
	public long callTime;
	/** 通话时长(秒) */
	public long duration;
	/** "1"呼入 "2"呼出 "3"未接 (同CallLog.Calls.TYPE) */
	public String callType;
	/** 拨打方式 "0"回拨 "1"直拨 "2"智能 "3"手动 */
	public String dialType;
	/** 1系统通话记录, 2本软件保存的记录 */
	public int recordType;
}
