/*
 * Wraps one private SharedPreferences file so that pages share settings by key. Every getter and
 * setter opens the same file through prefs. Every write calls commit, which stores the value
 * synchronously before returning.
 */
package com.gl.v100;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类：所有设置都存放在同一个文件里，各页面通过同名的键共享数据。
 */
public class SpUtil {

	/** 存储文件名 */
	public static final String PREFS_NAME = "cz_config";

	/** 拨打方式："0" 回拨，"1" 直拨，"2" 智能，"3" 手动 */
	public static final String KEY_DIAL_TYPE = "jkey_call_type";
	/** 帮助页面地址 */
	public static final String KEY_HELP_URL = "JKEY_HELP_URL";
	/** 用户主动退出登录 */
	public static final String KEY_LOGGED_OUT = "jkey_logged_out";
	/** 拨号键盘按键音 */
	public static final String dialTonePrefKey = "jkey_dial_tone";
	/** 用户卡信息（充值页显示） */
	public static final String KEY_CARD_INFO = "jkey_card_info";
	/** 用户有效期（充值页显示） */
	public static final String KEY_VALID_TIME = "jkey_valid_time";

	private static SharedPreferences prefs(Context c) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 不存在时返回 "" */
	public static String getString(Context c, String key) {
		// Callers can test length() without a null check because the default is "".
		return getString(c, key, "");
	}

	public static String getString(Context c, String key, String def) {
		return prefs(c).getString(key, def);
	}

	public static void putString(Context c, String key, String value) {
		// commit blocks until the value is written, unlike apply.
		prefs(c).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context c, String key, boolean def) {
		return prefs(c).getBoolean(key, def);
	}

	public static void putBoolean(Context c, String key, boolean v) {
		prefs(c).edit().putBoolean(key, v).commit();
	}

	public static int getInt(Context c, String key) {
		// Returns 0 when the key is missing.
		return getInt(c, key, 0);
	}

	public static int getInt(Context c, String key, int def) {
		return prefs(c).getInt(key, def);
	}

	public static void putInt(Context c, String key, int v) {
		prefs(c).edit().putInt(key, v).commit();
	}

	public static void putLong(Context c, String key, long v) {
		prefs(c).edit().putLong(key, v).commit();
	}

	/** 用户卡信息，没有时返回 "" */
	public static String getCardInfo(Context c) {
		// Reads KEY_CARD_INFO with the "" default.
		return getString(c, KEY_CARD_INFO);
	}
}
