/*
 * Gives the share text: a server-supplied string from SpUtil when there is one, otherwise a
 * built-in sentence ending with the download address.
 */
package com.gl.v100;

import com.quadalor.R;

/**
 * 分享/邀请的文字（末尾是下载链接）。
 */
public class ShareUtil {

	/** 服务器下发的分享文字存放的键 */
	public static final String KEY_SHARE_CONTENT = "jkey_share_content";

	/** 服务器下发过分享文字时用它，否则用内置的文字 */
	public static String getShareContent() {
		String content = SpUtil.getString(AppConfig.appContext, KEY_SHARE_CONTENT);
		// SpUtil.getString returns "" for a missing key, so the length test covers both missing
		// and empty.
		if (content.length() > 0) {
			return content;
		}
		return "我在用" + AppConfig.appContext.getString(R.string.app_name) + "打电话，又清晰又省钱，快来试试吧！下载地址："
				+ AppConfig.appContext.getString(R.string.wap_url);
	}
}
