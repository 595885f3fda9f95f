/*
 * Looks up the home area of a number in a key=value table bundled in the assets. getAreaName
 * normalises the number with PhoneUtil.formatNumber, then tries its longest prefix first against
 * the table, which load reads once and caches in the static areas map.
 */
package com.gl.v100;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 号码归属地查询，查的是随应用带的表 assets/phone_area.txt（固话区号到城市，手机号段到运营商），不联网。
 */
public class PhoneAreaUtil {

	private static final String TAG = "PhoneAreaUtil";
	private static final String AREA_FILE = "phone_area.txt";
	/** 表里最长的前缀位数 */
	private static final int MAX_PREFIX = 4;
	/**
	 * Cached prefix-to-area table, built on first use and shared by all callers.
	 */
	private static HashMap<String, String> areas;

	/**
	 * 号码（可以只输了一部分）的归属地，查不到时返回 ""。
	 * 手机号按前三位，固话按 0 开头的三位或四位区号。
	 *
	 * @param flag 调用处都传 false
	 */
	public static String getAreaName(String number, boolean flag, Context ctx) {
		String digits = PhoneUtil.formatNumber(number);
		HashMap<String, String> table = load(ctx);
		// Longest match wins: for 01012345678 the loop tries 0101, then 010. Fewer than three
		// digits skips the loop and returns "".
		for (int length = Math.min(MAX_PREFIX, digits.length()); length >= 3; length--) {
			String area = table.get(digits.substring(0, length));
			if (area != null) {
				return area;
			}
		}
		return "";
	}

	/**
	 * Synchronized so that concurrent first calls build the table only once.
	 */
	private static synchronized HashMap<String, String> load(Context ctx) {
		if (areas == null) {
			// Assigned before reading, so a failed read leaves an empty table that is kept and
			// never reread; every lookup then returns "".
			areas = new HashMap<String, String>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(AREA_FILE), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					int split = line.indexOf('=');
					// Lines starting with # and lines with no key before = are skipped; a later
					// duplicate key overwrites the earlier one.
					if (!line.startsWith("#") && split > 0) {
						areas.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
					}
				}
				reader.close();
			} catch (Exception e) {
				LogUtil.i(TAG, "归属地表读取失败: " + e);
			}
		}
		return areas;
	}
}
