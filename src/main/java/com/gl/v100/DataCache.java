/*
 * Shared contact list, replaced on the main thread by CzPhoneCallHistory.loadCallLogs and read by
 * DialSearchAdapter.
 */
package com.gl.v100;

import com.dorlevel.item.CzContactItem;

import java.util.ArrayList;

/**
 * 内存缓存：已载入的联系人（由联系人/通话记录的载入代码填充）。
 */
public class DataCache {

	public static ArrayList<CzContactItem> contacts = new ArrayList<CzContactItem>();
}
