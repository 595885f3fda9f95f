/*
 * Reads the game box server URL by passing the "box_server_url" key and the context to
 * com.gl.v100.AppConfig.setting.
 */
package com.ralrino.v30;

import android.content.Context;

/**
 * 游戏盒配置：服务器地址取自 assets/config.properties 的 box_server_url，
 * 同名的系统属性优先（测试和运行时指向替身服务器）。
 */
public class AppConfig {

	/** 游戏盒服务器地址 */
	public static synchronized String serverUrl(Context context) {
		return com.gl.v100.AppConfig.setting(context, "box_server_url");
	}
}
