/*
 * Shows a web page whose address and title are stored under JKEY_MIFI_URL and JKEY_MIFI_TITLE,
 * inside a swipe-to-refresh container with loading and error panels, title bar ad images and a
 * pop-up ad. onActivityCreated finds the views, configures WebSettings and ends with loadPage.
 * loadPage attaches the Mifi scroll, download, web view, chrome, error and ad-click objects, which
 * use the static accessors to reach private fields. handleMessage switches panels on handler
 * messages. loadAdConfig sorts ads into left, right and pop slots, and re-enables the pop-up
 * whenever a new stamp arrives.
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
import com.gl.v100.LogUtil;
import com.gl.v100.MifiAdClickListener;
import com.gl.v100.MifiDownloadListener;
import com.gl.v100.MifiErrorClickListener;
import com.gl.v100.MifiScrollListener;
import com.gl.v100.MifiWebChromeClient;
import com.gl.v100.MifiWebViewClient;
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
 * NewApi lint is suppressed class-wide; the calls that need newer APIs are wrapped in
 * Build.VERSION checks.
 */
@SuppressLint("NewApi")
public class CzMifiFragment extends CzBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
	private View rootView;

	private static final String logTag = "WeiViewActivity";

	/**
	 * webView网页容器
	 */
	private MyWebView webView;
	/**
	 * These views are null until onActivityCreated, so the panel methods depend on it having run.
	 */
	private ImageView loadImage;
	private LinearLayout loadErrorLayout;
	private LinearLayout loadLayout;
	private TextView loadText;
	/**
	 * Constant chars serve as the case labels in handleMessage and widen to the int msg.what.
	 */
	private final char pageLoadedCode = 'B';
	private final char loadingAnimCode = '\u0190';
	private final char loadTimeoutCode = 'e';
	private AnimationDrawable loadingAnimation;// 刷新动画
	public TextView titleText;
	int pageState = 0;
	/**
	 * Becomes "invalid" in onDetach; it is package-private, so classes in com.dorlevel.html can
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
	 * The first onHiddenChanged reloads; later ones only call the page's onResume() script.
	 */
	private boolean firstLoad = true;
	private MySwipeRefreshLayout swipeContainer;
	
	private ImageView popImage;

	private ImageView closeImage;

	private RelativeLayout popLayout;
	
	/**
	 * 广告配置数据
	 */
    private ArrayList<CzAdConfigItem> adItems;
    
    /**
     * loadAdConfig fills these slots; each stays null without a matching item and is passed to
     * openAd unchecked.
     */
    private CzAdConfigItem rightAd = null;
    
    private CzAdConfigItem leftAd = null;
    
    private CzAdConfigItem popAd = null;
    
	// 供外部监听类访问本页面的成员
	public static Activity hostActivity(CzMifiFragment frag) {
		return frag.activity;
	}

	/**
	 * The static accessors let the listener and client objects built here read and change private
	 * state such as pendingUrl and refreshTimer.
	 */
	public static Handler hostHandler(CzMifiFragment frag) {
		return frag.handler;
	}

	public static MyWebView getWebView(CzMifiFragment frag) {
		return frag.webView;
	}
	public static long getDelayMillis(CzMifiFragment frag) {
		return frag.delayMillis;
	}
	public static void setRefreshTimer(CzMifiFragment frag, Timer timer) {
		 frag.refreshTimer = timer;
	}
	public static Timer getRefreshTimer(CzMifiFragment frag) {
		return frag.refreshTimer;
	}
	public static void setPendingUrl(CzMifiFragment frag, String pendingUrl) {
		frag.pendingUrl = pendingUrl;
	}
	public static String getPendingUrl(CzMifiFragment frag) {
		return frag.pendingUrl;
	}
	public static MySwipeRefreshLayout getSwipeContainer(CzMifiFragment frag) {
		return frag.swipeContainer;
	}

	/**
	 * The index lives in the arguments under "index"; getPageIndex would fail on an instance that
	 * was created without them.
	 */
	public static CzMifiFragment newInstance(int index) {
		CzMifiFragment fragment = new CzMifiFragment();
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
		// Only inflation and the hardware acceleration flag happen here; views are looked up in
		// onActivityCreated.
		View v = inflater.inflate(R.layout.fragment_mall, container, false);
		
		// Exceptions, such as a null getActivity(), are swallowed so the view is still returned.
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
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views must be found before listeners are attached and before loadPage, which relies on
		// webView and both panels.
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		initTitleBar(rootView);
		// The title text is whatever is stored under JKEY_MIFI_TITLE.
		titleView.setText(SpUtil.getString(activity, "JKEY_MIFI_TITLE"));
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
		webView.setScrollViewListener(new MifiScrollListener(this));
		WebSettings settings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		settings.setDomStorageEnabled(true);
		// The app cache and the geolocation database share the app's cache directory.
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
		loadPage();
	}
    
    /**
	 * 加载广告配置数据
	 * @param info
	 * @throws Exception 
	 */
	public void loadAdConfig(String info) throws Exception{
		
		// Input under three characters leaves the ad slots unchanged; a null info throws
		// NullPointerException to the caller.
		if(info.length()>=3){
			
			adItems = AdManager.getInstance().parseAdItems(info);
			
			// The last item per position wins; unknown positions are skipped.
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
			
			// The stamp last stored for the pop-up is compared with the new item's stamp below.
			String popStamp = SpUtil.getString(activity, "JKEY_FOUNDPOP_STAMP");
			
			if(popAd != null) {
					//广告更新(判断是不是有了不同的新广告)
					if(!TextUtils.isEmpty(popAd.stamp) && !popAd.stamp.equals(popStamp)) {
						SpUtil.putBoolean(activity, "JKEY_FOUNDPOP_SHOW", true);
						SpUtil.putString(activity, "JKEY_FOUNDPOP_STAMP",popAd.stamp);
					}
					
					// The flag defaults to true when it was never written.
					if(SpUtil.getBoolean(activity, "JKEY_FOUNDPOP_SHOW", true)){
						popLayout.setVisibility(View.VISIBLE);
						AdManager.getInstance().loadImage(getActivity(), popImage, popAd.imageUrl);
						bindAdClick(getActivity(), popLayout, popAd);
					}
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs on hide and on show alike; only the first call reloads the page.
		super.onHiddenChanged(hidden);
		if(firstLoad){
			webView.reload();
			firstLoad = false;
		}else{
			webView.loadUrl("javascript:onResume()");
		}
		
	}
	@Override
	public void onDestroy() {
		// WebView data is cleared after the base class teardown.
		super.onDestroy();
		//退出时清除缓存
		clearWebCache();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.found_close_img:
			// Only hides the layout; JKEY_FOUNDPOP_SHOW stays as it was, so the pop-up can return
			// on the next loadAdConfig.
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
		
		// Logs an analytics event, then opens leftAd, which may be null.
		MobclickAgent.onEvent(activity, "CzFound_Recharge");
		AdManager.getInstance().openAd(leftAd, activity);
	}
	
	/**
	 * 重写父类右侧跳转图片点击方法
	 */
	@Override
	protected void onRightJumpClick(){
		// Runs the base handler before logging and opening rightAd.
		super.onRightJumpClick();
		
		MobclickAgent.onEvent(activity, "CzFound_RightJump");
		AdManager.getInstance().openAd(rightAd, activity);
	}
	
	/**
	 * 绑定弹出广告点击事件
	 */
	private void bindAdClick(final Context context, View adLayout, final CzAdConfigItem adItem) {
		
		// A null item leaves the layout without a click listener.
		if(adItem == null)return;
		
		adLayout.setOnClickListener(new MifiAdClickListener(this, context, adItem, adLayout));
	}

	/**
	 * 显示加载界面并加载Mifi页
	 */
	private void loadPage(){
		// The loading panel shows and the web view stays hidden while the URL from JKEY_MIFI_URL,
		// built by UrlUtil.buildUrl, starts loading.
		showLoading();
		String url = SpUtil.getString(activity, "JKEY_MIFI_URL");
		webView.loadUrl(UrlUtil.buildUrl(url, activity));
		webView.setDownloadListener(new MifiDownloadListener(this));
		webView.setWebViewClient(new MifiWebViewClient(this));
		webView.setWebChromeClient(new MifiWebChromeClient(this));
		// The loading animation starts 500 ms later, in case loadingAnimCode.
		handler.sendEmptyMessageDelayed(loadingAnimCode, 500);
	}

	public void showLoading(){
		// Clearing pendingUrl drops any refresh target set through setPendingUrl.
		pendingUrl = "";// 取消页面刷新
		webView.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
		loadErrorLayout.setVisibility(View.GONE);
	}
	
	public void showError(){
		webView.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);
		loadErrorLayout.setVisibility(View.VISIBLE);
	}
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Shows the error only if progress is still below 100, for example 80, when the message
		// arrives.
		case loadTimeoutCode:
			if(webView!=null && webView.getProgress()<100){
				showError();
			}
			break;
		case loadingAnimCode:
			loadingAnimation.start();
			break;
		// Hides just the loading panel; webView visibility is left as it is.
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
		sessionState = "invalid";
		
	}
	
	/**
	 * Created during construction, so the listener gets this fragment before the views exist.
	 */
	private View.OnClickListener errorClickListener = new MifiErrorClickListener(this);
	
	/**
	 * 清除WebView的缓存、历史记录和数据库
	 */
	public void clearWebCache() {
		// Skips everything while webView is null; exceptions are printed and swallowed so callers
		// continue.
		try {

			if (webView != null) {
				webView.clearSslPreferences();
				webView.clearFormData();
				webView.clearHistory();
				webView.clearCache(true);
				webView.clearMatches();
				// The activity's two databases are deleted only while it is attached.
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
		// Follows WebView's mWebViewCore and mBrowserFrame field types by reflection to the static
		// sConfigCallback and sets its mWindowManager. A null callback or any reflection failure
		// leaves things unchanged.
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
			// UTF-8 support is guaranteed by Java; spaces encode as '+'.
			return URLEncoder.encode(urlParam, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
	    // Back walks WebView history while it can, showing the loading panel; otherwise the base
	    // class decides, and the return value says whether the key was consumed.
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
		// Clears, reloads and stops the spinner right away.
		clearWebCache();
		webView.reload();
		swipeContainer.setRefreshing(false);
	}
	
}
