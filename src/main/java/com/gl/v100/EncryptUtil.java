/*
 * Encrypts text with AES, using the MD5 digest of the key string as the key, and returns
 * single-line Base64; any failure becomes an IllegalStateException.
 */
package com.gl.v100;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES（密钥取 key 的 MD5），结果 Base64。服务器用同一个密钥解密后比对。
 */
public class EncryptUtil {

	public static String encrypt(String plain, String key) {
		try {
			// The 16-byte digest makes this an AES-128 key.
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
