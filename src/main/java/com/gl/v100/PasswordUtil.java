/*
 * Produces the password form sent to the server by encrypting the plain text with
 * AppConfig.passwordKey.
 */
package com.gl.v100;

/**
 * 发给服务器的密码形式（与 EncryptUtil 用 AppConfig.passwordKey 加密相同）。明文密码由页面存在 SpUtil 的 "jkey_user_password"。
 */
public class PasswordUtil {

	public static String encode(String plain) {
		return EncryptUtil.encrypt(plain, AppConfig.passwordKey);
	}
}
