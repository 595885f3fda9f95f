package com.gl.v100;

/**
 * 系统版本（与 DeviceInfo.sdkVersion 相同）。
 */
public class SystemInfo {

	public static int sdkVersion = DeviceInfo.sdkVersion;
}
