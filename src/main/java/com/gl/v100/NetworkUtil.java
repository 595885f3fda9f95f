package com.gl.v100;

import android.content.Context;

/**
 * 同 NetUtil。
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context c) {
		return NetUtil.isNetworkAvailable(c);
	}

	/** 0 无网络，1 WiFi，2 移动网络 */
	public static int getNetworkType(Context c) {
		return NetUtil.getNetworkType(c);
	}
}
