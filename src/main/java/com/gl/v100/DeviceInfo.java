/*
 * Holds device details as static fields. They keep defaults from Build until
 * DeviceInfoManager.init overwrites them.
 */
package com.gl.v100;

/**
 * 设备信息：型号、设备号、网络类型、屏幕尺寸（由 DeviceInfoManager.init 设置）。
 */
public class DeviceInfo {

	public static String model = android.os.Build.MODEL;
	public static String phoneModel = android.os.Build.MODEL;
	public static String deviceId = "";
	/** 0 无网络，1 WiFi，2 移动网络 */
	public static int networkType = NetUtil.TYPE_NONE;
	/**
	 * In pixels. Screen width and height stay 0 until init runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 1.0f;
	public static int sdkVersion = android.os.Build.VERSION.SDK_INT;
}
