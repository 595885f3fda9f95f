/*
 * Shared chrome client. Reaching 100 percent calls the subclass's hideLoading, and every
 * geolocation prompt is granted for its origin without being remembered (retain is false).
 */
package com.gl.v100;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页进度和定位请求（发现页、MiFi 页和网页页面共用）：进度到 100 时隐藏加载界面；网页设置里开了定位，直接允许。
 */
public abstract class BaseWebChromeClient extends WebChromeClient {

	/** 隐藏加载界面 */
	protected abstract void hideLoading();

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100) {
			hideLoading();
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
	}
}
