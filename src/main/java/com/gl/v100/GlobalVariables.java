package com.gl.v100;

/**
 * 设备参数（由 DeviceInfoManager.init 设置）。
 */
public class GlobalVariables {

	public static int sdkInt = android.os.Build.VERSION.SDK_INT;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
}
