/*
 * Runs an OAuth implicit-grant login in a WebView. onCreate loads the authorize page with
 * response_type=token. handleRedirectUrl takes a redirect URL and reads access_token from its
 * fragment, or from its query if there is no '#'. It then records the login state in KcUserConfig,
 * passes the token to TencentLoginManager and finishes. onDestroy wipes the WebView's cookies-free
 * state, cache files and databases. The progress bar is toggled through runnables posted to the UI
 * thread.
 */
package com.quadalor.activity.sildingscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quadalor.activity.KcBaseActivity;
import com.quadalor.base.CustomLog;
import com.quadalor.base.KcUserConfig;
import com.quadalor.weibo.tencentutil.TencentLoginManager;
import com.umeng.analytics.MobclickAgent;
import com.uuwldh.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

public class QQloginActivity extends KcBaseActivity {

	/**
	 * Ends with an empty redirect_uri; onCreate appends the URL-encoded redirect address.
	 */
	private  String authUrl;
	/**
	 * 网页控件
	 */
	private WebView webView;
	private String titleName;//通过Intent传递的网页标题
	
	Context context = this;
	Handler handler = new QQLoginHandler(this);

	View progressBar;

	String accessToken;

	/**
	 *<h2>打开进度条</h2>
	 */
	final void showProgressBar() {
		runOnUiThread(new ShowProgressRunnable(this));
	}

	/**
	 * 解析授权回调地址中的参数，保存access_token
	 */
	static void handleRedirectUrl(QQloginActivity activity, String url) {
		try {
			activity.showProgressBar();
			CustomLog.i("QQloginActivity", "redirect url received");
			// If there is no '#' or '?', indexOf gives -1, so substring(0) splits the whole URL.
			// For example, "...#access_token=abc&expires_in=60" yields "access_token=abc" and
			// "expires_in=60".
			String[] params = (url.indexOf('#') >= 0 ? url.substring(url.indexOf('#') + 1)
					: url.substring(url.indexOf('?') + 1)).split("&");
			HashMap<String, String> map = new HashMap<String, String>();
			for (String param : params) {
				String[] pair = param.split("=");
				// A parameter without '=' or with an empty value is kept with the value "". For a
				// value that itself contains '=', only the text up to the next '=' is kept.
				map.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
			activity.accessToken = map.get("access_token");
			// If the token is null or empty, the flags are cleared, but loginWithToken is still
			// called with that value.
			if (activity.accessToken != null && activity.accessToken.length() > 0) {
				KcUserConfig.setData(activity.context, "jkey_loginqq_ok", "ok");
				KcUserConfig.setData(activity.context, "jkey_tencentlogintokon", activity.accessToken);
				KcUserConfig.setData(activity.context, "jkey_newtencentlogintokon", true);
			} else {
				KcUserConfig.setData(activity.context, "jkey_loginqq_ok", "");
				KcUserConfig.setData(activity.context, "jkey_newtencentlogintokon", false);
			}
			TencentLoginManager.getInstance().loginWithToken(activity.accessToken, new TencentLoginCallback(activity));
			// The activity finishes only on this path; the catch path leaves it open.
			activity.finish();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			KcUserConfig.setData(activity.context, "jkey_newtencentlogintokon", false);
			KcUserConfig.setData(activity.context, "jkey_loginqq_ok", "");
		}
	}

	/**
	 * <h2>关闭进度条</h2>
	 */
	final void hideProgressBar() {
		runOnUiThread(new HideProgressRunnable(this));
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		MobclickAgent.onEvent(mContext, "buUserRegback");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {// onCreate
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  //非全屏
		setContentView(R.layout.layout_weibo_webview);
		titleName = getIntent().getStringExtra("titleName");

		authUrl = "https://graph.qq.com/oauth2.0/authorize?client_id=YOUR_QQ_APP_ID&response_type=token&redirect_uri=";
		// The single-argument encode uses the platform default charset.
		String url = authUrl + URLEncoder.encode("http://www.app.example/");
		initTitleNavBar();
		mTitleTextView.setText(titleName);
		showLeftNavaBtn(R.drawable.title_back_jt);
		progressBar = findViewById(R.id.show_request_progress_bar);
		webView = (WebView) findViewById(R.id.webview);

		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.requestFocus();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setBuiltInZoomControls(true); // 支持缩放
		webSettings.setSupportZoom(true);
		// LOAD_NO_CACHE fetches the authorize page from the network every time.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.loadUrl(url); // 加载授权页面

	}// onCreate

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgressBar();
		// The WebView is cleared before destroy, because destroy is the last call that can be made
		// on it. Deleting the files and databases afterwards removes stored web data; any failure
		// is only logged.
		try {
			webView.clearSslPreferences();

			webView.clearView();
			webView.clearFormData();
			webView.clearHistory();// 清除浏览历史
			webView.clearCache(true);// 清除缓存
			webView.clearMatches();
			webView.destroy();

			// 清理缓存目录
			File file = CacheManager.getCacheFileBaseDir();
			if (file != null && file.exists() && file.isDirectory()) {
				for (File item : file.listFiles()) {
					item.delete();
				}
				file.delete();
			}
			mContext.deleteDatabase("webview.db");
			mContext.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按下返回键时的回调函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back-key event is logged to analytics, then default handling follows.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 返回键事件记录
			MobclickAgent.onEvent(mContext, "buUserRegback");
		}
		return super.onKeyDown(keyCode, event);
	}
}
