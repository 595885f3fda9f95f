/*
 * Turns a name or URL into a 32-character lowercase hex MD5 string for use as a cache file name.
 */
package com.ralrino.v30;

import java.security.MessageDigest;

/** 缓存文件名：原名（或地址）的 MD5 */
public class NameEncoder {

	public static String encode(String name) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff formats negative bytes as two hex digits; for example, -1
				// becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the decimal hashCode is used instead, and it can be negative.
			return String.valueOf(name.hashCode());
		}
	}
}
