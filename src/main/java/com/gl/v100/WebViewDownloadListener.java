/*
 * Hands every download started in a web view to the system as an ACTION_VIEW intent for the
 * download URL, launched from the activity given at construction. The public constructor takes
 * that activity from a CzWebViewActivity; the protected one lets subclasses pass an Activity
 * directly.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.dorlevel.html.CzWebViewActivity;

/**
 * 网页里触发的下载交给系统（浏览器/下载器）处理。
 * 发现页、MiFi 页和帮助页的下载监听继承本类。
 */
public class WebViewDownloadListener implements DownloadListener {

	private Activity activity;

	public WebViewDownloadListener(CzWebViewActivity owner) {
		this(CzWebViewActivity.getActivity(owner));
	}

	protected WebViewDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// User agent, content disposition, MIME type and length are not used; whichever app
		// handles the URL decides how to fetch it.
		activity.startActivity(intent);
	}
}
