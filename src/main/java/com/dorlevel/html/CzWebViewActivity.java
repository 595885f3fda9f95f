/*
 * Hosts a single web page in a full-screen activity and sits between that page and native Android
 * screens. onCreate reads the intent extras, picks one of two WebViews from the layout and
 * configures it, then handleBusiness loads the URL and attaches the helper clients. Those clients
 * work through the static accessors and shared fields (lastUrl, loadFailed, timer, timeoutMs, the
 * base handler) to drive the loading and error overlays through showLoading and showError.
 * Lifecycle callbacks call page functions, native activity results are sent back to the page, and
 * onDestroy wipes WebView caches.
 */
package com.dorlevel.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzContactItem;
import com.dorlevel.widgets.MySwipeRefreshLayout;
import com.dorlevel.widgets.MyWebView;
import com.gl.v100.CzWebChromeClient;
import com.gl.v100.CzWebViewClient;
import com.gl.v100.DeviceInfo;
import com.gl.v100.LogUtil;
import com.gl.v100.WebViewDownloadListener;
import com.gl.v100.WebViewErrorClickListener;
import com.gl.v100.WebViewScrollListener;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the page in a title bar whose left button either walks back through page history or
 * closes, and whose right button can run page-supplied JavaScript.
 */
@SuppressLint("NewApi")
public class CzWebViewActivity extends CzBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = (CzWebViewActivity.class.getSimpleName());

	/**
	 * Stored here and read by helper listeners through setTimer and getTimer; nothing in this
	 * class starts or cancels it.
	 */
	private Timer timer;
	/**
	 * Load timeout in milliseconds, read by helpers through getTimeoutMs.
	 */
	private long timeoutMs = 6000;

	private Activity activity = this;
	public MyWebView webView = null;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	public TextView titleText;
	private String smsCallback;

	int retryCount = 0;
	/**
	 * Switched to "invalid" in onDestroy.
	 */
	String state = "valid";

	private MySwipeRefreshLayout swipeRefresh;
	private String[] businessArgs;
	/**
	 * Message code for the base handler that starts the loading animation; kept distinct from
	 * loadTimeoutCode so handleBaseMessage can tell them apart.
	 */
	private final char loadingAnimCode = '\u0190';
	/**
	 * Message code that handleBaseMessage treats as a load timeout.
	 */
	private final char loadTimeoutCode = 'e';

	private LinearLayout loadLayout;
	private LinearLayout errorLayout;
	
	/**
	 * Cleared by showLoading and otherwise set and read only through the static accessors.
	 */
	private String lastUrl = "";
	/**
	 * Set by showError and cleared by showLoading, so it records whether the most recent load
	 * failed.
	 */
	private boolean loadFailed = false;
	/**
	 * Chooses which WebView from the layout is used and which view the overlay methods hide.
	 */
	private boolean useSwipeRefresh = false;
	
	/**
	 * JavaScript run by the right title button, taken from the "callback" extra.
	 */
	private String callbackScript = "";
	/**
	 * Text for the right button, or an image URL if it starts with "http"; also compared in
	 * onRightButtonClick for analytics.
	 */
	private String rightName = "";
	private TextView loadingText;

	// Static accessors used by the web view helper listeners.
	public static Activity getActivity(CzWebViewActivity activity) {
		return activity.mContext;
	}

	public static Handler getBaseHandler(CzWebViewActivity activity) {
		return activity.mBaseHandler;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static LinearLayout getLoadLayout(CzWebViewActivity activity) {
		return activity.loadLayout;
	}

	public static long getTimeoutMs(CzWebViewActivity activity) {
		return activity.timeoutMs;
	}

	public static void setTimer(CzWebViewActivity activity, Timer timer) {
		activity.timer = timer;
	}

	public static Timer getTimer(CzWebViewActivity activity) {
		return activity.timer;
	}

	public static void setLastUrl(CzWebViewActivity activity, String url) {
		activity.lastUrl = url;
	}

	public static String getLastUrl(CzWebViewActivity activity) {
		return activity.lastUrl;
	}

	public static boolean isLoadFailed(CzWebViewActivity activity) {
		return activity.loadFailed;
	}

	public static boolean isUseSwipeRefresh(CzWebViewActivity activity) {
		return activity.useSwipeRefresh;
	}

	public static MySwipeRefreshLayout getSwipeRefresh(CzWebViewActivity activity) {
		return activity.swipeRefresh;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before content is set, so it comes ahead of
		// super.onCreate and setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_webview);
		// Any failure while setting the hardware-acceleration flag is ignored, and the activity
		// then runs without it.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception Ex) {
		}
		initTitleBar();
		showLeftButton();

		setLeftButtonImage(R.drawable.cz_back_selecter);
		
		// Font size defaults to 16 when the caller passes none.
		int defaultFontSize = getIntent().getIntExtra("AboutTextSize", 16);
		// Expected to hold at least three entries: title (or "no"), action and URL; handleBusiness
		// and onLeftButtonClick index into it without checks.
		businessArgs = getIntent().getStringArrayExtra("AboutBusiness");

		titleText = (TextView) findViewById(R.id.sys_title_txt);

		swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
		String useSwipeRefreshParam = "";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			useSwipeRefreshParam = bundle.getString("pullrefresh");
		if (bundle != null) {
			callbackScript = bundle.getString("callback");
			rightName = bundle.getString("rightName");
		}
		
		// The right button is set up only when a callback script was supplied; a missing rightName
		// becomes an empty text label.
		if (!TextUtils.isEmpty(callbackScript)) {
			rightName = rightName != null ? rightName : "";
			if (rightName.startsWith("http")) {
				setRightButtonImageUrl(rightName);
			} else {
				setRightButtonText(rightName);
			}
			
		}
		
		// The exact string "true" turns on pull-to-refresh mode and picks R.id.webview, while any
		// other value picks R.id.my_webview.
		if (null != useSwipeRefreshParam && useSwipeRefreshParam.equals("true")) {
			useSwipeRefresh = true;
			webView = (MyWebView) findViewById(R.id.webview);
			
			swipeRefresh.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.GONE);
			findViewById(R.id.my_webview).setVisibility(View.GONE);
		} else {
			useSwipeRefresh = false;
			webView = (MyWebView) findViewById(R.id.my_webview);
			
			webView.setVisibility(View.GONE);
			swipeRefresh.setVisibility(View.GONE);
		}

		loadingImage = (ImageView) findViewById(R.id.load_img);
		loadingImage.setImageResource(R.drawable.cz_loading);
		loadingAnimation = (AnimationDrawable)loadingImage.getDrawable();
		
		loadingText = (TextView) findViewById(R.id.load_text);
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		errorLayout = (LinearLayout)findViewById(R.id.load_error_ayout);
		loadingText.setText("正在加载");

		// errorClickListener is assigned when the object is constructed, so it already exists even
		// though it is declared at the end of the class.
		errorLayout.setOnClickListener(errorClickListener);
		
		swipeRefresh.setTouchSlop(30);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setVisibility(View.GONE);
		swipeRefresh.setTag(Boolean.valueOf(true));

		webView.setScrollViewListener(new WebViewScrollListener(this));

		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);// 开启DOM

		String appCachePath = getCacheDir()
				.getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationDatabasePath(appCachePath);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultFontSize(defaultFontSize);
		webSettings.setGeolocationEnabled(true);
		webSettings.setSupportZoom(false);// 不支持网页缩放
		webSettings.setBlockNetworkImage(false);
		// On Lollipop and above, HTTP resources are never loaded inside an HTTPS page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings
					.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		handleBusiness();
	}

	private void handleBusiness() {
		LogUtil.i(TAG, "Entering WeiboShareWebViewActivity.handleBusiness()...");
		// With args {"no", "store", url} the title bar is hidden, the finish image goes on the
		// right button, and the title text is still set to "no".
		String businessName = businessArgs[0];
		String action = businessArgs[1];
		if ("no".equals(businessName)) {
			mTitleLayout.setVisibility(View.GONE);//没有标题的显示全屏
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
		}
		final StringBuilder newUrl;
		// Every branch loads businessArgs[2] unchanged; the branches differ only in title and
		// right-button handling.
		if (action.equals("recharge")) {
			
			titleText.setText(businessName);

			newUrl = new StringBuilder(businessArgs[2]);
		}else if(action.equals("aplpay")){
			hideRightButton();
			newUrl = new StringBuilder(businessArgs[2]);
		} else {
			if (action.equals("store")) {
				setRightButtonImage(R.drawable.webview_finish);
			}
			
			titleText.setText(businessName);
			newUrl = new StringBuilder(businessArgs[2]);

			LogUtil.i(TAG, "纯URL==" + newUrl.toString());
		}

		final String url = newUrl.toString();
		LogUtil.d(TAG, "wap_uri:" + url);

		// The clients and bridge are attached after loadUrl. The 500 ms delayed message starts the
		// loading animation half a second later.
		webView.loadUrl(url);
		webView.setDownloadListener(new WebViewDownloadListener(this));
		webView.setWebViewClient(new CzWebViewClient(this));
		webView.setWebChromeClient(new CzWebChromeClient(this));

		// The page reaches the bridge as the JavaScript object KcWebView.
		webView.addJavascriptInterface(new JsBridge(), "KcWebView");
		mBaseHandler.sendEmptyMessageDelayed(loadingAnimCode, 500L);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		// Calls the page's onResume function on every resume and its onPause function on every
		// pause, so the page can respond to activity visibility.
		webView.loadUrl("javascript:onResume()");
		MobclickAgent.onResume(mContext);
		super.onResume();
		LogUtil.i("GDK", "smsCallBabn ck="+smsCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.loadUrl("javascript:onPause()");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// Runs the caller-supplied script in the page as a javascript: URL, then records an
		// analytics event when the trimmed label matches one of two fixed names.
		webView.loadUrl("javascript:" + callbackScript);
        LogUtil.i(TAG, "javascript:" + callbackScript);
        if ("积分明细".equals(rightName.trim())) {
        	//积分页面被访问
        	MobclickAgent.onEvent(mContext, "CzWeb_Integral");
        }else if ("我的奖品".equals(rightName.trim())) {
        	//我的奖品被访问
        	MobclickAgent.onEvent(mContext, "CzWeb_MyPrize");
		}

	}
	@Override
	protected void onLeftButtonClick() {
		// Only the "store" action navigates back through page history before closing; every other
		// action closes straight away.
		if (businessArgs[1].equals("store")) {

			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	/**
	 * Resets the failure state and shows the loading overlay over the page; lastUrl is cleared so
	 * a helper can record the next one.
	 */
	public void showLoading(){
		lastUrl = "";
		loadFailed = false;
		if(useSwipeRefresh)
		{
			webView.setVisibility(View.GONE);
		}else{
			swipeRefresh.setVisibility(View.GONE);
		}
		
		loadLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}
	/**
	 * Marks the load as failed and swaps the loading overlay for the error overlay, which triggers
	 * errorClickListener when tapped.
	 */
	public void showError()
	{
		loadFailed= true;
		if(useSwipeRefresh)
		{			
			webView.setVisibility(View.GONE);
		}else{			
			swipeRefresh.setVisibility(View.GONE);
		}
		
		loadLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case loadTimeoutCode:
			// A timeout shows the error view only if progress has not reached 100, so a page that
			// finished in time is left alone.
			if(webView != null && webView.getProgress() < 100)
				showError();
			break;

		case loadingAnimCode:
			loadingAnimation.start();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "ondestory");
		// Caches, history, form data and SSL choices are wiped every time the activity is
		// destroyed.
		state = "invalid";
		clearWebViewCache();
	}

	// Replaces the window manager held by the WebView's static config callback via reflection.
	public void injectWindowManager(WindowManager windowManager) {

		// Walks WebView to mWebViewCore, then mBrowserFrame, then the static sConfigCallback, and
		// sets that object's mWindowManager. Where any of these fields is missing, the exception
		// is swallowed and nothing changes.
		try {
			Class<?> webviewClass = WebView.class;

			Field mWebViewCore = webviewClass.getDeclaredField("mWebViewCore");
			Class<?> core = mWebViewCore.getType();

			Field mBrowserFrame = core.getDeclaredField("mBrowserFrame");
			Class<?> browser = mBrowserFrame.getType();

			Field sConfigCallback = browser
					.getDeclaredField("sConfigCallback");
			Class<?> config = sConfigCallback.getType();
			sConfigCallback.setAccessible(true);
			Object ob = sConfigCallback.get(null);
			if (ob != null) {
				Field mWindowManager = config
						.getDeclaredField("mWindowManager");
				mWindowManager.setAccessible(true);
				mWindowManager.set(ob, windowManager);
			}

		} catch (Exception ignored) {
		}
	}

	public String encodeUrl(String url) {
		String encoded = null;
		try {
			// URL-encodes with UTF-8; for example "[]" becomes "%5B%5D".
			encoded = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return encoded;
	}

	class JsBridge {

		@JavascriptInterface
		public void close() {

			CzWebViewActivity.this.activity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// goBack()表示返回webView的上一页面
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// Shows the loading overlay and allows cached copies while stepping back one page.
			// Back with no history falls through to the default handling.
			showLoading();
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//有cache读cache
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 with data turns the selected contacts into a JSON array of {name, number}
		// objects. A null or empty list still sends "[]". Result code 1 passes a null phone list,
		// so the callback URL is just loaded.
		if (resultCode == 0) {
			if (data != null) {
				ArrayList<CzContactItem> list = data.getParcelableArrayListExtra("SELECTCONTACTLIST");
				String callback = data.getStringExtra("callback");
				String callbacktype = data.getStringExtra("callbacktype");
				JSONArray json = new JSONArray();
				if(list != null){
					try {
						if(list.size() > 0){
							for (CzContactItem temp : list) {
								JSONObject obj = new JSONObject();
								obj.put("name", temp.name);
								obj.put("number", temp.phoneNumber);
								json.put(obj);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				returnResultToWeb(callback, callbacktype, json.toString(),webView);
			}
		}else if (resultCode == 1){
			returnResultToWeb(data.getStringExtra("callback"), data.getStringExtra("callbacktype"), null, webView);
		}
	}

	/**
	 * Only callbacktype "1" is handled.
	 * @param callback
	 * @param callbacktype
	 */
	public void returnResultToWeb(String callback,String callbacktype,String phonelist, WebView webView){
		
		LogUtil.i("GDK", "webview 启动activity返回:phonelist="+phonelist+",callback="+callback);
		// Any callbacktype other than "1" is ignored. For example, with two contacts the page
		// receives a POST to the callback URL whose body is "phonelist=" followed by the
		// URL-encoded JSON array.
		if (callbacktype.equals("1")) {
			if (phonelist == null) {
				webView.loadUrl(callback);
			}else{
				webView.postUrl(callback, ("phonelist="+encodeUrl(phonelist)).getBytes());
				LogUtil.i("GDK", "phonelist="+phonelist);
			}
		}
		
	}

	public void clearWebViewCache() {
		try {

			if (webView != null) {
				webView.clearSslPreferences();
				webView.clearFormData();
				webView.clearHistory();
				webView.clearCache(true);

				webView.clearMatches();
				// The two WebView databases are deleted only when the reported sdkVersion is above
				// 11.
				if (DeviceInfo.sdkVersion > 11) {
					mContext.deleteDatabase("webview.db");
					mContext.deleteDatabase("webviewCache.db");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	@Override
	public void onRefresh() {
		// Reloads while skipping the cache, then ends the refresh spinner at once instead of
		// waiting for the page to finish.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//重新加载不使用缓存
		webView.reload();
		swipeRefresh.setRefreshing(false);
	}

	public WebView getWebView() {
		return this.webView;
	}

	private View.OnClickListener errorClickListener = new WebViewErrorClickListener(this);
}
