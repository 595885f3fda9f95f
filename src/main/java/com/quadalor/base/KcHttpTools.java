/*
 * Lazily created, process-wide singleton that gives the server base URL by asking AppConfig for
 * the kc_server_url setting.
 */
package com.quadalor.base;

import android.content.Context;

import com.gl.v100.AppConfig;

/**
 * 老版本服务器地址：config.properties 的 kc_server_url，同名系统属性优先。
 */
public class KcHttpTools {
	private static KcHttpTools instance;
	private final Context mContext;

	private KcHttpTools(Context context) {
		// Holds the application context, so only the first caller's application context is ever
		// used.
		mContext = context.getApplicationContext();
	}

	public static synchronized KcHttpTools getInstance(Context context) {
		if (instance == null) {
			instance = new KcHttpTools(context);
		}
		return instance;
	}

	public String getUri_prefix() {
		// Not cached here: the setting is read again on every call.
		return AppConfig.setting(mContext, "kc_server_url");
	}
}
