/*
 * Encodes a password for upload by passing it unchanged to NameEncoder.encode.
 */
package com.quadalor.util;

import com.ralrino.v30.NameEncoder;

/** 上传的密码：MD5 十六进制（同 NameEncoder） */
public class PasswordUtil {
	public static String encode(String password) {
		return NameEncoder.encode(password);
	}
}
