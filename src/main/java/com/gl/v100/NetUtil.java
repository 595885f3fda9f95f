/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag, a type
 * code or a mode string; a missing service, no active network or one that is not connected all
 * count as none.
 */
package com.gl.v100;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具。
 */
public class NetUtil {

	/** 无网络 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	private static NetworkInfo activeInfo(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context c) {
		NetworkInfo info = activeInfo(c);
		return info != null && info.isConnected();
	}

	/** 0 无网络，1 WiFi，2 移动网络 */
	public static int getNetworkType(Context c) {
		NetworkInfo info = activeInfo(c);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		// Any connected type other than WiFi is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}

	/** 上报给服务器的网络模式：wifi、接入点名称（移动网络）或 "" （无网络） */
	public static String getNetMode() {
		NetworkInfo info = activeInfo(AppConfig.appContext);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String apn = info.getExtraInfo();
		// A null extra info gives "mobile"; otherwise the access point name is lowercased, so
		// "Internet" becomes "internet".
		return apn == null ? "mobile" : apn.toLowerCase();
	}
}
