/*
 * Handler bound to the main looper, so anything posted to it runs on the UI thread, whichever
 * thread posts it.
 */
package com.quadalor.activity.sildingscreen;

import android.os.Handler;
import android.os.Looper;

/** QQ 登录界面的主线程 Handler */
public class QQLoginHandler extends Handler {
	public QQLoginHandler(QQloginActivity act) {
		super(Looper.getMainLooper());
	}
}
