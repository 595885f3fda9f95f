/*
 * Shows the page from the "url" extra in a WebView with JavaScript on. A plain WebViewClient makes
 * navigation stay inside the view. The activity registers with KcApplication so exit() can close
 * it.
 */
package com.quadalor.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadalor.KcApplication;
import com.uuwldh.R;

/**
 * 网页界面：extra "url" 的页面，标题为 "title"。
 */
public class KcHtmlActivity extends KcBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_html);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.title_back_jt);
		mTitleTextView.setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.kc_html_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		KcApplication.getInstance().addActivity(this);
	}
}
