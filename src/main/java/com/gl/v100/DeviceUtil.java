/*
 * Supplies a device id for DeviceInfo.
 */
package com.gl.v100;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识。
 */
public class DeviceUtil {

	/** 设备号：Android ID，取不到时用型号 */
	public static String getDeviceId(Context c) {
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to Build.MODEL when ANDROID_ID is null or empty.
		return id == null || id.length() == 0 ? android.os.Build.MODEL : id;
	}
}
