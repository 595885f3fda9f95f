package com.gl.v100;

/**
 * 同 PasswordUtil。
 */
public class PasswordEncoder {

	public static String encode(String plain) {
		return PasswordUtil.encode(plain);
	}
}
