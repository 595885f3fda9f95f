/*
 * Singleton that starts QQloginActivity for a result from whichever activity KcApplication reports
 * as current, passing request code 0 and a title extra. If no activity is current, nothing
 * happens.
 */
package com.quadalor.weibo;

import android.app.Activity;
import android.content.Intent;

import com.quadalor.KcApplication;
import com.quadalor.activity.sildingscreen.QQloginActivity;

/** QQ 授权：从当前界面打开 QQloginActivity（结果 requestCode 0） */
public class WeiboAuthHelper {
	private static WeiboAuthHelper instance;

	public static synchronized WeiboAuthHelper getInstance() {
		if (instance == null) {
			instance = new WeiboAuthHelper();
		}
		return instance;
	}

	public void authorize() {
		Activity activity = KcApplication.getInstance().getCurrentActivity();
		if (activity != null) {
			// The result comes back to that activity's onActivityResult with request code 0.
			activity.startActivityForResult(new Intent(activity, QQloginActivity.class).putExtra("titleName", "QQ登录"), 0);
		}
	}
}
