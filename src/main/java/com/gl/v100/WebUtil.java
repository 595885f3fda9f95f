/*
 * Opens a URL in the in-app web page activity, and all three overloads end in the four-argument
 * openUrl. That method passes a three-element string array under "AboutBusiness": the title, a
 * fixed "other" marker and the URL. For links carrying JSON after "wap?param=", the JSON supplies
 * a missing title and is URL-encoded before loading. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK so startActivity can launch outside an activity task.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorlevel.html.CzWebViewActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 用应用内的网页页面（CzWebViewActivity）打开网址。
 */
public class WebUtil {

	private static final String WAP_PARAM = "wap?param=";

	/**
	 * 打开网页。对 "…wap?param={json}" 形式的链接，JSON 里的 "title" 作为没有给出的标题，
	 * JSON 按网址编码后再加载。
	 *
	 * @param title    页面标题，"no" 表示不显示标题栏
	 * @param callback 网页右上按钮的回调脚本，为 null 时没有
	 */
	public static void openUrl(String url, String title, Context ctx, String callback) {
		String pageUrl = url;
		String pageTitle = title == null ? "" : title;
		int index = url.indexOf(WAP_PARAM);
		if (index >= 0) {
			// Everything after the marker is taken as the parameter. For
			// "…wap?param={"title":"A"}" the parameter is {"title":"A"}, the title becomes "A"
			// when none was given, and the JSON is appended back UTF-8 URL-encoded.
			String param = url.substring(index + WAP_PARAM.length());
			try {
				JSONObject json = new JSONObject(param);
				if (pageTitle.length() == 0) {
					pageTitle = json.optString("title");
				}
				pageUrl = url.substring(0, index + WAP_PARAM.length()) + URLEncoder.encode(param, "UTF-8");
			} catch (Exception e) {
				LogUtil.i("WebUtil", "链接参数不是 JSON: " + param);
			}
		}
		Intent intent = new Intent(ctx, CzWebViewActivity.class);
		intent.putExtra("AboutBusiness", new String[] { pageTitle, "other", pageUrl });
		if (callback != null) {
			intent.putExtra("callback", callback);
		}
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/** 无标题参数的打开方式，标题取自链接参数（如有） */
	public static void openUrl(String url, Context ctx, String callback) {
		openUrl(url, "", ctx, callback);
	}

	/**
	 * @param type 网页类别，调用处只用 0（普通网页）
	 */
	public static void openUrl(String url, Context ctx, int type, String callback) {
		// The type argument is not read; this overload behaves exactly like the three-argument
		// one.
		openUrl(url, "", ctx, callback);
	}
}
