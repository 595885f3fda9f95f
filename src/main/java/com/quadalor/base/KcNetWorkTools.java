package com.quadalor.base;

import android.content.Context;

import com.gl.v100.NetUtil;

public class KcNetWorkTools {
	/** 是否有可用网络 */
	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkAvailable(context);
	}
}
