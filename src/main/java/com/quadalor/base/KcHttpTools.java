package com.quadalor.base;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 老版本服务器地址：config.properties 的 kc_server_url，同名系统属性优先。
 */
public class KcHttpTools {
	private static KcHttpTools instance;
	private final Context mContext;

	private KcHttpTools(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized KcHttpTools getInstance(Context context) {
		if (instance == null) {
			instance = new KcHttpTools(context);
		}
		return instance;
	}

	public String getUri_prefix() {
		String url = System.getProperty("kc_server_url");
		if (url != null && url.length() > 0) {
			return url;
		}
		try {
			InputStream in = mContext.getAssets().open("config.properties");
			Properties p = new Properties();
			p.load(in);
			in.close();
			return p.getProperty("kc_server_url", "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
