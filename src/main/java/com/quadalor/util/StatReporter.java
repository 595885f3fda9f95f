/*
 * Holds two static values shared between screens, plus a report method that only writes id=value
 * to the info log. For example, report(3, 10) logs "3=10".
 */
package com.quadalor.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** 本地统计；也放拨号搜索结果和待拨号码 */
public class StatReporter {
	/** 拨号搜索结果：每项 {号码, 名字} */
	public static List<String[]> searchResults = new ArrayList<String[]>();
	/** 别处交来待拨的号码 */
	public static String pendingDialNumber = "";

	public static void report(int id, long value) {
		Log.i("StatReporter", id + "=" + value);
	}
}
