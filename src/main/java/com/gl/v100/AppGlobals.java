package com.gl.v100;

/**
 * 进程内的全局状态：运行标志（由 DeviceInfoManager.init 设置）。
 */
public class AppGlobals {

	/** 1 运行中，0 已退出 */
	public static int runState = 0;
}
