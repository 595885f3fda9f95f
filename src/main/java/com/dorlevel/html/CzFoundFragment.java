/*
 * Hosts a web page whose address is stored under JKEY_FOUND_URL, inside a swipe-to-refresh
 * container with loading and error panels, title bar ad images and a pop-up ad. onActivityCreated
 * looks up the views, configures WebSettings and then calls loadPage. loadPage hands this fragment
 * to the scroll, download, web view, chrome, error and ad-click listener objects, which reach its
 * private state through the static accessors. Messages on the inherited handler switch the panels
 * in handleMessage. loadAdConfig sorts the parsed ad items into left, right and pop slots, and the
 * click overrides later open them.
 */
package com.dorlevel.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.fragment.CzBaseFragment;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.widgets.MySwipeRefreshLayout;
import com.dorlevel.widgets.MyWebView;
import com.gl.v100.AdManager;
import com.gl.v100.FoundAdClickListener;
import com.gl.v100.FoundDownloadListener;
import com.gl.v100.FoundErrorClickListener;
import com.gl.v100.FoundScrollListener;
import com.gl.v100.FoundWebChromeClient;
import com.gl.v100.FoundWebViewClient;
import com.gl.v100.LogUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.DeviceInfo;
import com.gl.v100.UrlUtil;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;

/**
 * NewApi lint is suppressed for the whole class; the hardware acceleration flag and
 * setMixedContentMode calls are each wrapped in a Build.VERSION check.
 */
@SuppressLint("NewApi")
public class CzFoundFragment extends CzBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
	private View rootView;

	/**
	 * Only used for the log line in onDetach.
	 */
	private static final String logTag = "WeiViewActivity";

	/**
	 * webView网页容器
	 */
	private MyWebView webView;
	/**
	 * View references stay null until onActivityCreated assigns them, so showLoading, showError
	 * and handleMessage must not run before it.
	 */
	private ImageView loadImage;
	private LinearLayout loadErrorLayout;
	private LinearLayout loadLayout;
	private TextView loadText;
	/**
	 * These message codes are the case labels in handleMessage; being constant chars, they widen
	 * to the int msg.what.
	 */
	private final char pageLoadedCode = 'B';
	private final char loadingAnimCode = '\u0190';
	private final char loadTimeoutCode = 'e';
	private AnimationDrawable loadingAnimation;// 刷新动画
	public TextView titleText;
	int pageState = 0;
	/**
	 * onDetach sets this to "invalid"; it is package-private, so classes in com.dorlevel.html can
	 * read it.
	 */
	String sessionState = "valid";// 界面状态 invalid：界面已经失效
	/**
	 * 刷新定时器
	 */
	private Timer refreshTimer;
	Timer timer;
	/**
	 * 刷新时间周期
	 */
	private long delayMillis = 6 * 1000;
	/**
	 * 自动刷新页面
	 */
	private String pendingUrl = "";
	/**
	 * Makes the first onHiddenChanged reload the page; every later call only runs the page's
	 * onResume() script.
	 */
	private boolean firstLoad = true;
	private MySwipeRefreshLayout swipeContainer;
	
	private ImageView popImage;

	private ImageView closeImage;

	private RelativeLayout popLayout;
	
	/**
	 * Comes from parsing the stored JKEY_DIALPOP_STAMP string in loadAdConfig; it stays 0, which
	 * keeps the pop-up hidden, until a positive number parses.
	 */
	private int popStamp = 0;
	
	/**
	 * 广告配置数据
	 */
    private ArrayList<CzAdConfigItem> adItems;
    
    /**
     * loadAdConfig fills these three slots; they stay null when no item has the matching position,
     * and the click overrides pass them to openAd as they are.
     */
    private CzAdConfigItem rightAd = null;
    
    private CzAdConfigItem leftAd = null;
    
    private CzAdConfigItem popAd = null;
    
	// 供外部监听类访问本页面的成员
	public static Activity hostActivity(CzFoundFragment frag) {
		return frag.activity;
	}

	/**
	 * Like the other static accessors here, it gives the listener and client objects built in this
	 * class access to a private member without widening its visibility.
	 */
	public static Handler hostHandler(CzFoundFragment frag) {
		return frag.handler;
	}

	public static MyWebView getWebView(CzFoundFragment frag) {
		return frag.webView;
	}
	public static long getDelayMillis(CzFoundFragment frag) {
		return frag.delayMillis;
	}
	public static void setRefreshTimer(CzFoundFragment frag, Timer timer) {
		 frag.refreshTimer = timer;
	}
	public static Timer getRefreshTimer(CzFoundFragment frag) {
		return frag.refreshTimer;
	}
	public static void setPendingUrl(CzFoundFragment frag, String pendingUrl) {
		frag.pendingUrl = pendingUrl;
	}
	public static String getPendingUrl(CzFoundFragment frag) {
		return frag.pendingUrl;
	}
	public static MySwipeRefreshLayout getSwipeContainer(CzFoundFragment frag) {
		return frag.swipeContainer;
	}
	
	public static void setPopStamp(CzFoundFragment frag,int stamp) {
		frag.popStamp = stamp;
	}
	
	public static int getPopStamp(CzFoundFragment frag) {
		return frag.popStamp;
	}

	/**
	 * Stores index under "index" in the arguments. getPageIndex reads it back with default 0, and
	 * would throw on a fragment that was built without arguments.
	 */
	public static CzFoundFragment newInstance(int index) {
		CzFoundFragment fragment = new CzFoundFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}
	public int getPageIndex(){
		return getArguments().getInt("index", 0);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflation and the window flag happen here; view lookup waits for onActivityCreated,
		// when getView() returns this view.
		View v = inflater.inflate(R.layout.fragment_mall, container, false);
		
		// Any exception, such as getActivity() returning null, is swallowed so the inflated view
		// is still returned.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// API
																			// 11
																			// Android
																			// 3.0.x
				getActivity().getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
								WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
		
		return v;
	}
    
    /**
     * Order matters: every view must be found before listeners are attached and before loadPage,
     * which dereferences webView, loadLayout and loadErrorLayout.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		initTitleBar(rootView);
		titleView.setText("发现");
		titleText = (TextView) rootView.findViewById(R.id.sys_title_txt);
		webView = (MyWebView)rootView.findViewById(R.id.cz_webview);
		webView.setVisibility(View.GONE);
		loadImage = (ImageView) rootView.findViewById(R.id.load_img);
		loadImage.setImageResource(R.drawable.cz_loading );
		loadingAnimation = (AnimationDrawable)loadImage.getDrawable();
		loadText = (TextView)rootView.findViewById(R.id.load_text);
		loadLayout = (LinearLayout)rootView.findViewById(R.id.load_layout);
		loadErrorLayout = (LinearLayout)rootView.findViewById(R.id.load_error_ayout);
		swipeContainer = (MySwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		popImage = (ImageView) rootView.findViewById(R.id.found_pop_img);
		closeImage = (ImageView) rootView.findViewById(R.id.found_close_img);
		popLayout = (RelativeLayout) rootView.findViewById(R.id.found_pop_ll);
		
		loadText.setText("正在加载");
		closeImage.setOnClickListener(this);
		loadErrorLayout.setOnClickListener(errorClickListener);
		swipeContainer.setOnRefreshListener(this);
		swipeContainer.setTouchSlop(50);
		swipeContainer.setTag(true);
		//页面滚动监听，控制swipeRefreshLayout是否可用
		webView.setScrollViewListener(new FoundScrollListener(this));
		WebSettings settings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		settings.setDomStorageEnabled(true);
		// The app cache and the geolocation database both live in the app's cache directory.
		String dir = getContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(dir);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		settings.setBlockNetworkImage(false);
		settings.setDefaultFontSize(16); //设置默认的字体大小
		//是否允许访问地理信息
		settings.setGeolocationEnabled(true);
		settings.setSupportZoom(false);// 不可缩放
		settings.setBlockNetworkImage(false);// 不隐藏图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//适配android5.0，不允许https页面加载http内容
			settings.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
		}
		// Runs last because it needs the views, listeners and settings above.
		loadPage();
	}
    
    /**
	 * 加载广告配置数据
	 * @param info
	 * @throws Exception 
	 */
	public void loadAdConfig(String info) throws Exception{
		
		// Input shorter than three characters counts as no configuration and leaves the ad slots
		// unchanged; a null info throws NullPointerException to the caller.
		if(info.length()>=3){
			
			adItems = AdManager.getInstance().parseAdItems(info);
			
			// If several items share a position, the last one wins; items with any other position
			// are ignored.
			for(CzAdConfigItem item:adItems){
				if("left".equals(item.position)){
					leftAd = item;
				}else if("right".equals(item.position)){
					rightAd = item;
				}else if("pop".equals(item.position)){
					popAd = item;
				}
			}
			
			if(rightAd != null && !TextUtils.isEmpty(rightAd.position)){
				setRightColor(R.color.white);
				AdManager.getInstance().loadImage(getActivity(), rightImage, rightAd.imageUrl);
			}
			
			if(leftAd != null && !TextUtils.isEmpty(leftAd.position)){
				setLeftColor(R.color.white);
				AdManager.getInstance().loadImage(getActivity(), leftImage, leftAd.imageUrl);
			}
			
			if(popAd != null){
				
				// The pop-up needs JKEY_FOUNDPOP_SHOW to be true (true when absent) and a positive
				// popStamp.
				boolean showPop = SpUtil.getBoolean(activity, "JKEY_FOUNDPOP_SHOW", true);
				
				// The stamp is written only while none is stored, so a later popAd.stamp never
				// replaces it here. Example: nothing stored and popAd.stamp "3" stores "3",
				// popStamp becomes 3 and the pop shows; text that does not parse as an int leaves
				// popStamp at its old value.
				String stamp = SpUtil.getString(activity, "JKEY_DIALPOP_STAMP");
				if(TextUtils.isEmpty(stamp)){
					SpUtil.putString(activity, "JKEY_DIALPOP_STAMP",popAd.stamp);
				}
				
				try {
					popStamp = Integer.parseInt(SpUtil.getString(activity, "JKEY_DIALPOP_STAMP"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(showPop && popStamp>0){
					popLayout.setVisibility(View.VISIBLE);
					AdManager.getInstance().loadImage(getActivity(), popImage, popAd.imageUrl);
					bindAdClick(getActivity(), popLayout, popAd);
				}
			}
		}
	}
	
	/**
	 * hidden is not checked, so this runs on hide as well as on show: the first call reloads and
	 * later ones invoke the page's JavaScript onResume() through a javascript: URL.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(firstLoad){
			webView.reload();
			firstLoad = false;
		}else{
			webView.loadUrl("javascript:onResume()");
		}
		
	}
	/**
	 * Clears WebView data after the base class teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//退出时清除缓存
		clearWebCache();
	}

	/**
	 * Closing only hides the layout; no preference is written, so the next loadAdConfig can show
	 * the pop-up again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.found_close_img:
			popLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 重写父类充值按钮点击方法
	 */
	@Override
	protected void onRechargeClick() {
		
		// Logs an analytics event, then opens leftAd, which is null unless loadAdConfig found a
		// "left" item.
		MobclickAgent.onEvent(activity, "CzFound_Recharge");
		AdManager.getInstance().openAd(leftAd, activity);
	}
	
	/**
	 * 重写父类右侧跳转图片点击方法
	 */
	@Override
	protected void onRightJumpClick(){
		super.onRightJumpClick();
		
		// Runs the base handler first, then logs and opens rightAd, which may be null.
		MobclickAgent.onEvent(activity, "CzFound_RightJump");
		AdManager.getInstance().openAd(rightAd, activity);
	}
	
	/**
	 * 绑定弹出广告点击事件
	 */
	private void bindAdClick(final Context context, View adLayout, final CzAdConfigItem adItem) {
		
		// With no item the layout gets no click listener at all.
		if(adItem == null)return;
		
		adLayout.setOnClickListener(new FoundAdClickListener(this, context, adItem, adLayout));
	}

	/**
	 * 显示加载界面并加载发现页
	 */
	private void loadPage(){
		// showLoading comes first, so the web view stays hidden and the loading panel shows while
		// the URL from JKEY_FOUND_URL, run through UrlUtil.buildUrl, starts loading.
		showLoading();
		String url = SpUtil.getString(activity, "JKEY_FOUND_URL");
		webView.loadUrl(UrlUtil.buildUrl(url, activity));
		webView.setDownloadListener(new FoundDownloadListener(this));
		webView.setWebViewClient(new FoundWebViewClient(this));
		webView.setWebChromeClient(new FoundWebChromeClient(this));
		// Starts the loading animation half a second later, through loadingAnimCode below.
		handler.sendEmptyMessageDelayed(loadingAnimCode, 500);
	}

	/**
	 * Clearing pendingUrl drops any pending refresh target set through setPendingUrl.
	 */
	public void showLoading(){
		pendingUrl = "";// 取消页面刷新
		webView.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
		loadErrorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Shows only the error panel; taps on it go to errorClickListener.
	 */
	public void showError(){
		webView.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);
		loadErrorLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Calls super first so the base class sees every message, then switches on the codes above.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The error shows only if the page is still below 100 percent when the message arrives: at
		// progress 80 the error panel appears, at 100 nothing changes.
		case loadTimeoutCode:
			if(webView!=null && webView.getProgress()<100){
				showError();
			}
			break;
		case loadingAnimCode:
			loadingAnimation.start();
			break;
		// Hides only the loading panel; webView visibility is left as it is.
		case pageLoadedCode:
			loadLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.i(logTag, "ondestory");
		// Marks the page as no longer attached for code that checks sessionState.
		sessionState = "invalid";
		
	}
	
	/**
	 * This field initializer runs during construction, so the listener receives the fragment
	 * before any view exists.
	 */
	private View.OnClickListener errorClickListener = new FoundErrorClickListener(this);
	
	/**
	 * 清除WebView的缓存、历史记录和数据库
	 */
	public void clearWebCache() {
		// Does nothing while webView is null, for example when onDestroy runs before
		// onActivityCreated; any exception is printed and swallowed so onDestroy and onRefresh
		// carry on.
		try {

			if (webView != null) {
				webView.clearSslPreferences();
				webView.clearFormData();
				webView.clearHistory();
				webView.clearCache(true);
				webView.clearMatches();
				// The two databases are deleted only while an activity is attached, since
				// deleteDatabase is called on it.
				if (DeviceInfo.sdkVersion > 11) {// 系统版本大于11
					if (getActivity() != null) {
						getActivity().deleteDatabase("webview.db");
						getActivity().deleteDatabase("webviewCache.db");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param windowManager
	 *            注入的WindowManager
	 */
	public void injectWindowManager(WindowManager windowManager) {
		// Uses reflection to follow WebView's mWebViewCore field type to its mBrowserFrame field
		// type, read that type's static sConfigCallback, and set that object's mWindowManager to
		// the argument. A null callback returns early, and any missing field or access failure is
		// swallowed, which leaves the call with no effect.
		try {
			Class<?> WebViewCoreClazz = WebView.class
					.getDeclaredField("mWebViewCore").getType(); // WebViewCore
			Class<?> BrowserFrameClazz = WebViewCoreClazz.getDeclaredField(
					"mBrowserFrame").getType(); // BrowserFrame
			Field configCallbackField = BrowserFrameClazz
					.getDeclaredField("sConfigCallback");
			configCallbackField.setAccessible(true);
			Object sConfigCallback = configCallbackField.get(null); // 注意是静态，直接传null
			if (sConfigCallback == null) {
				return;
			}
			Field mWindowManagerField = configCallbackField.getType()
					.getDeclaredField("mWindowManager");
			mWindowManagerField.setAccessible(true);
			mWindowManagerField.set(sConfigCallback, windowManager);
		} catch (Exception e) {
		}
	}

	public String urlEncode(String urlParam) {
		try {
			// Java guarantees UTF-8 support, so the wrap should not fire; spaces become '+', for
			// example "a b&c" gives "a+b%26c".
			return URLEncoder.encode(urlParam, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
	    // Back steps through WebView history while there is any, showing the loading panel first
	    // and consuming the key; other keys, and Back with no history, go to the base class.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	    	showLoading();
	    	webView.goBack();
	    	result =  true;
	    }else{
	    	result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}

	@Override
	public void onRefresh() {
		// Clears cache and history, then reloads; the spinner is stopped at once instead of
		// waiting for the load to finish.
		clearWebCache();
		webView.reload();
		swipeContainer.setRefreshing(false);
	}
	
}
