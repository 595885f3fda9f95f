/*
 * Checks whether text is exactly a date in a given SimpleDateFormat pattern.
 */
package com.gl.v100;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具。
 */
public class DateUtil {

	/**
	 * 文字是否正好是该格式的日期，例如 "1990-03-15" 符合 "yyyy-MM-dd"，"1990-3-15"、"1990-02-30" 和 "未设置" 都不符合。
	 */
	public static boolean matchesFormat(String text, String pattern) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects impossible dates such as "1990-02-30" instead of rolling
		// them over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		// The index check rejects trailing text like "1990-03-15x". Formatting back rejects
		// "1990-3-15", because it formats as "1990-03-15".
		return date != null && position.getIndex() == text.length() && format.format(date).equals(text);
	}
}
