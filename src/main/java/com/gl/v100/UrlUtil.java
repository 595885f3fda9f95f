/*
 * Appends uid, version and brand to a URL, joining with ? or & depending on whether a query is
 * already present.
 */
package com.gl.v100;

import android.content.Context;
import android.net.Uri;

/**
 * 网页地址加上用户参数（uid、版本、品牌）。
 */
public class UrlUtil {

	public static String buildUrl(String url, Context c) {
		// user/pay_record gets ?uid=...; a URL that already contains ? gets &uid=.... Each value
		// is percent-encoded.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "uid=" + Uri.encode(SpUtil.getString(c, "jkey_user_id"))
				+ "&v=" + Uri.encode(AppConfig.versionName) + "&brand=" + Uri.encode(AppConfig.brand);
	}
}
