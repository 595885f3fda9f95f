package com.quadalor.util;

import java.security.MessageDigest;

/** 上传的密码：MD5 十六进制 */
public class PasswordUtil {
	public static String encode(String password) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
