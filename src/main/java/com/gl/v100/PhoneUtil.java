/*
 * Normalises and checks mainland mobile numbers. isPhoneNumber runs formatNumber first and then
 * matches the regex against the result.
 */
package com.gl.v100;

/**
 * 手机号码工具。
 */
public class PhoneUtil {

	/** 号码前可能带的国家码和 IP 拨号前缀 */
	private static final String[] PREFIXES = { "+86", "0086", "17951", "12593", "17911", "10193" };

	/**
	 * 是否为中国大陆手机号：11 位，1 开头，第二位 3-9；可带 +86/86 前缀、空格和横线。
	 */
	public static boolean isPhoneNumber(String phone) {
		if (phone == null) {
			return false;
		}
		return formatNumber(phone).matches("1[3-9]\\d{9}");
	}

	/**
	 * 整理号码：只留数字和加号，再去掉 +86/0086/86 国家码和 17951 等 IP 拨号前缀，
	 * 例如 "+86 138-0013-8000" 变成 "13800138000"。
	 */
	public static String formatNumber(String number) {
		if (number == null) {
			return "";
		}
		String result = number.replaceAll("[^0-9+]", "");
		for (String prefix : PREFIXES) {
			// The length guard keeps short inputs intact. For example, +86 138-0013-8000 becomes
			// +8613800138000, which is 14 characters and longer than 3 + 6, so +86 is stripped.
			if (result.startsWith(prefix) && result.length() > prefix.length() + 6) {
				result = result.substring(prefix.length());
				break;
			}
		}
		// A bare 86 is stripped only when exactly 11 digits follow, e.g. 8613800138000.
		if (result.startsWith("86") && result.length() == 13) {
			result = result.substring(2);
		}
		return result;
	}
}
