/*
 * Checks whether a string is made only of digit characters.
 */
package com.ralrino.v30;

public class StringUtil {

	/** 是否全为数字；null 和 "" 不是 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII Unicode digits such as full-width ones;
			// "12a" fails at the "a".
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
