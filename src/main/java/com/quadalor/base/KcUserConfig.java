/*
 * Static key-value store over one private SharedPreferences file named kc_user_config, shared by
 * every caller in the process. Getters return a default when the key is missing: "" for strings
 * unless another default is given, and 0 for int and long. Setters write with commit, so the value
 * is stored when they return, and the calling thread waits for that write.
 */
package com.quadalor.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 老版本的配置存储（com.zalrara 的界面也用这一份）。
 */
public class KcUserConfig {
	public static final String PREFS_NAME = "kc_user_config";
	/** 登录成功时间（秒） */
	public static final String JKEY_LOGIN_SUCCTIME = "JKEY_LOGIN_SUCCTIME";
	/** 注册送分钟数配置 */
	public static final String JKEY_DEFAULT_REGGIFTTIME = "JKEY_DEFAULT_REGGIFTTIME";
	/** 按键音 */
	public static final String JKEY_SETTING_KEYPAD_TONE = "JKEY_SETTING_KEYPAD_TONE";
	/** 广告关闭日期 */
	public static final String JKEY_AD_CLOSE_TIME = "JKEY_AD_CLOSE_TIME";

	/**
	 * Looked up on every call; no preferences object is kept here.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getDataString(Context context, String key) {
		return getDataString(context, key, "");
	}

	public static String getDataString(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	/**
	 * Reading a key that was stored with another type throws ClassCastException from
	 * SharedPreferences.
	 */
	public static int getDataInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static long getDataLong(Context context, String key) {
		return sp(context).getLong(key, 0);
	}

	public static boolean getDataBoolean(Context context, String key, boolean def) {
		return sp(context).getBoolean(key, def);
	}

	public static void setData(Context context, String key, String value) {
		// commit is synchronous and returns whether the write succeeded; that result is dropped
		// here.
		sp(context).edit().putString(key, value).commit();
	}

	public static void setData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void setData(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static void setData(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}
}
