package com.gl.v100;

import android.content.Context;

/**
 * 与 SpUtil 同一个存储（备份联系人页面使用的名字）。
 */
public class PreferenceUtil {

	public static int getInt(Context c, String key) {
		return SpUtil.getInt(c, key);
	}

	public static void putInt(Context c, String key, int v) {
		SpUtil.putInt(c, key, v);
	}

	public static String getString(Context c, String key) {
		return SpUtil.getString(c, key);
	}
}
