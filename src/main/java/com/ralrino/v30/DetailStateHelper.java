/*
 * Chooses a row's button label from the ad type, then AdManager's download state, then the
 * installed package version, checked in that order.
 */
package com.ralrino.v30;

import android.content.Context;
import android.content.pm.PackageInfo;

/** 列表数据填充：每个应用的安装、下载状态，决定按钮文字 */
public class DetailStateHelper {

	private final Context context;

	public DetailStateHelper(Context context) {
		// Keeps the application context, so the helper does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	/** 按钮文字；已安装旧版本的应用同时加入可更新列表 */
	public String getStateText(AdInfo info) {
		if (info.type == 204) {
			return "查看";
		}
		AdManager manager = AdManager.getInstance();
		if (manager.isDownloading(info)) {
			return "下载中";
		}
		if (manager.isDownloaded(info)) {
			return "安装";
		}
		try {
			// If the app is not installed, getPackageInfo throws and the catch returns the
			// download label. An installed version 3 against a server version 5 adds the app to
			// the update list and returns the update label. Version 5 against 5 returns the open
			// label.
			PackageInfo installed = context.getPackageManager().getPackageInfo(info.packageName, 0);
			if (installed.versionCode >= info.versionCode) {
				return "打开";
			}
			manager.addUpdate(info);
			return "更新";
		} catch (Exception e) {
			return "下载";
		}
	}
}
