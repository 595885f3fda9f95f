/*
 * Gates Log.i and Log.d behind a static debug flag that stays off until setDebug turns it on.
 */
package com.gl.v100;

import android.util.Log;

/**
 * 日志：只在调试模式下输出（启动页按 config.properties 的 istestv 设置）。
 */
public class LogUtil {

	private static boolean debug = false;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void i(String tag, String msg) {
		if (debug) {
			// String.valueOf turns a null message into the text "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
