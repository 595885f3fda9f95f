/*
 * Opens an ad's target url. http and https urls open in KcHtmlActivity with the extra as its
 * title, and any other scheme goes to the system as an ACTION_VIEW intent.
 */
package com.zalrara.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadalor.activity.KcHtmlActivity;

/** 打开广告目标：网页在 KcHtmlActivity 中打开，其他地址交给系统 */
public class SimpleClickHelper {
	private final Context mContext;

	public SimpleClickHelper(Context context) {
		mContext = context;
	}

	public void popClickJumpAll(String url, String extra) {
		Intent intent;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			intent = new Intent(mContext, KcHtmlActivity.class).putExtra("url", url).putExtra("title", extra);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		// NEW_TASK is needed because mContext may be a non-Activity context, which cannot start
		// activities without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
