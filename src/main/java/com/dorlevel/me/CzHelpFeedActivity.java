/*
 * Hosts the help page in a WebView, and its right title button opens the feedback screen. onCreate
 * sets up the title bar and applies the WebView settings once. onResume reloads the help URL
 * stored in SpUtil every time and attaches new download, page and chrome clients, each built with
 * this activity. Static getters expose the activity, the title view and the WebView outside the
 * class.
 */
package com.dorlevel.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.NetUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.HelpDownloadListener;
import com.gl.v100.HelpWebViewClient;
import com.gl.v100.HelpWebChromeClient;
import com.gl.v100.StorageUtil;
import com.quadalor.R;

/**
 * 我的-帮助与反馈
 */
public class CzHelpFeedActivity extends CzBaseActivity {

	private WebView webView;
	/**
	 * Appended as-is to StorageUtil.getRootPath(), giving root + "cache/webview" as the cache
	 * path.
	 */
	private static final String WEB_CACHE_DIR = "cache/webview";

	public static Activity getActivity(CzHelpFeedActivity activity) {
		return activity.mActivity;
	}
	public static TextView getTitleView(CzHelpFeedActivity activity){
		return activity.mTitleView;
	}

	public static WebView getWebView(CzHelpFeedActivity activity) {
		return activity.webView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_help_feed_layout);
		initViews();
		configureWebView();
	}

	private void initViews() {
		mTitleView.setText(mResources.getString(R.string.help_title));
		setLeftButtonImage(R.drawable.cz_back_selecter); 
		setRightButtonText(mResources.getString(R.string.feed));
		webView = (WebView) findViewById(R.id.help_web);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		WebSettings settings = webView.getSettings();
		webView.getSettings().setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUserAgentString(null);
		settings.setUseWideViewPort(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setMinimumFontSize(8);
		settings.setMinimumLogicalFontSize(8);
		settings.setDefaultFixedFontSize(13);
		settings.setSaveFormData(true);
		settings.setLoadWithOverviewMode(true);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		
		settings.setAppCacheEnabled(true);
		// This cache mode is overwritten by the network switch below on every path.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setAppCachePath(StorageUtil.getRootPath() + WEB_CACHE_DIR);
		// 按网络状态选择缓存模式
		switch (NetUtil.getNetworkType(this)) {
		case 0:
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			break;
		case 1:
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			break;
		default:
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			break;
		}

	}

	/**
	 * 右边反馈按钮
	 */
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		//去阿里的反馈
		FeedbackAPI.openFeedbackActivity();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the page is reloaded and fresh clients are attached each time
		// the activity comes back to the front.
		loadHelpPage();
	}

	private void loadHelpPage() {
		String url = SpUtil.getString(mActivity, SpUtil.KEY_HELP_URL);
		webView.loadUrl(url);
		webView.setDownloadListener(new HelpDownloadListener(this));
		webView.setWebViewClient(new HelpWebViewClient(this));
		webView.setWebChromeClient(new HelpWebChromeClient(this));
	}
}
