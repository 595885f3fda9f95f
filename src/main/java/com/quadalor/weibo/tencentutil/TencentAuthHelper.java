/*
 * Singleton that saves the QQ openid under jkey_tencent_openid in KcUserConfig. It overwrites any
 * earlier value and commits the write before returning.
 */
package com.quadalor.weibo.tencentutil;

import android.content.Context;

import com.quadalor.base.KcUserConfig;

/** 记下当前 QQ 登录用户（openid） */
public class TencentAuthHelper {
	private static TencentAuthHelper instance;

	public static synchronized TencentAuthHelper getInstance() {
		if (instance == null) {
			instance = new TencentAuthHelper();
		}
		return instance;
	}

	public void setLoginUser(Context context, String openid) {
		KcUserConfig.setData(context, "jkey_tencent_openid", openid);
	}
}
