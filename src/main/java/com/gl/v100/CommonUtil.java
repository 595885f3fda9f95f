/*
 * Static checks for dialable numbers and expiry times, with no shared state.
 */
package com.gl.v100;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具：号码判断、有效期判断。
 */
public class CommonUtil {

	/** 有效期可用的格式，依次尝试 */
	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 从传给拨号页的文字（如 "tel:138-0013-8000"）中取出可拨打的号码；取不出时返回 null。
	 */
	public static String parseNumber(Context ctx, String text) {
		if (text == null) {
			return null;
		}
		String number = text.trim();
		if (number.startsWith("tel:")) {
			number = number.substring(4);
		}
		number = PhoneUtil.formatNumber(number);
		// After formatting, the text must be three or more digits and nothing else; otherwise null
		// is returned.
		return number.matches("\\d{3,}") ? number : null;
	}

	/**
	 * 是否为可拨打的号码：手机号、带 0 开头区号的固话、400/800 号码，或不带区号的 7-8 位本地固话。
	 */
	public static boolean isPhoneNumber(String number) {
		if (number == null) {
			return false;
		}
		// For example, 01012345678 matches the area-code pattern, 4001234567 the 400/800 pattern
		// and 62345678 the local pattern.
		return PhoneUtil.isPhoneNumber(number) || number.matches("0\\d{9,11}") || number.matches("[48]00\\d{7}")
				|| number.matches("[2-9]\\d{6,7}");
	}

	/**
	 * 有效期是否还没到。只有日期时，当天结束前都算有效；空或无法解析的时间算无效。
	 */
	public static boolean isValidTime(String time) {
		if (isEmpty(time)) {
			return false;
		}
		// Patterns are tried longest first, and the first one that matches decides the result.
		for (String pattern : TIME_FORMATS) {
			if (DateUtil.matchesFormat(time.trim(), pattern)) {
				try {
					Date end = new SimpleDateFormat(pattern).parse(time.trim());
					long endMillis = end.getTime();
					// A pattern of length 10 is the date-only one. Adding one day keeps the whole
					// stated day valid until the next midnight.
					if (pattern.length() == 10) {
						endMillis += 24L * 60 * 60 * 1000;
					}
					return System.currentTimeMillis() < endMillis;
				} catch (Exception e) {
					return false;
				}
			}
		}
		return false;
	}

	/** null、空串、全空白和 "null" 都算空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}
}
