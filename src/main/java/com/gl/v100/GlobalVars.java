package com.gl.v100;

/**
 * 拨号页使用的全局变量。
 */
public class GlobalVars {

	/** 其他地方交给拨号页的号码，拨号页取走后清为 "" */
	public static String pendingDial = "";
}
