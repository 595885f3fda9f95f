/*
 * Static forwarder of info-level messages to android.util.Log under the caller's tag.
 */
package com.quadalor.base;

import android.util.Log;

public class CustomLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
