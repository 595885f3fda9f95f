/*
 * Wraps an AdInfo and runs its click action: type 200 queues a download through the AdManager
 * singleton and shows a toast, and type 204 opens info.link with ACTION_VIEW.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** 由 AdInfo 生成的可执行广告：200 下载安装包，204 打开推广页；205、206 不执行 */
public class AdItem {

	/**
	 * Copied from info.type when the item is built, and public so callers can pick which report to
	 * send.
	 */
	public int type;
	private final AdInfo info;

	public AdItem(AdInfo info) {
		this.info = info;
		this.type = info.type;
	}

	public void performAction(Activity activity) {
		if (type == 200) {
			AdManager.getInstance().download(info);
			Toast.makeText(activity, "开始下载" + info.name, Toast.LENGTH_SHORT).show();
		} else if (type == 204) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.link)));
		}
	}
}
