/*
 * Keeps a static running flag, and stores the login state string in the private "userLogin"
 * preferences under "loginState".
 */
package com.ralrino.v30;

import android.content.Context;

/** 游戏盒运行状态和登录状态 */
public class ChannelUtil {
	/** 游戏盒界面是否在运行 */
	public static boolean running = false;

	/** 登录状态："1" 已登录，"0" 或 "" 未登录 */
	public static String getLoginState(Context context) {
		// Returns an empty string when nothing has been stored yet.
		return context.getSharedPreferences("userLogin", Context.MODE_PRIVATE).getString("loginState", "");
	}

	public static void setLoginState(Context context, String state) {
		// commit writes synchronously, so the value is persisted by the time this returns.
		context.getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit().putString("loginState", state).commit();
	}
}
