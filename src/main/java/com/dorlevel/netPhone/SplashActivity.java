/*
 * Shows the launch screen and decides where the app goes next. onCreate stops at once for a
 * foreign package name, sets up a full-screen window, reads whether the union splash ad is on,
 * loads config from assets, starts the core service, and then calls showSplash. showSplash either
 * takes the first-launch path or shows an image ad, then a SplashAD or a fixed delay. Every path
 * ends in a message code posted to the SplashHandler in the handler field. The SplashAD callbacks
 * onADDismissed and onNoAD both reach the handler through navigateAfterDelay. The static accessors
 * return this instance's private context, splash image, logo and launch URI.
 */
package com.dorlevel.netPhone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorlevel.service.CzCoreService;
import com.gl.v100.AdManager;
import com.gl.v100.AppConfig;
import com.gl.v100.AppUtil;
import com.gl.v100.CallApi;
import com.gl.v100.DeviceInfo;
import com.gl.v100.DeviceUtil;
import com.gl.v100.LogUtil;
import com.gl.v100.NetUtil;
import com.gl.v100.ScreenUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.SplashHandler;
import com.quadalor.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

/**
 * app 启动界面
 */

@SuppressLint("NewApi")
public class SplashActivity extends Activity implements SplashADListener {

	/**
	 * Set to this at the start of onCreate; every SpUtil call here and getContext use it.
	 */
	private Context context;
	private String logTag = SplashActivity.class.getSimpleName();
	/**
	 * Filled by getLaunchUri from the "messagelink" intent extra.
	 */
	private String launchMessageLink;

	private ViewGroup splashContainer;
	private ImageView splashImage;
	private View appLogo;

	public static Context getContext(SplashActivity splashActivity) {
		return splashActivity.context;
	}

	public static ImageView getSplashImage(SplashActivity splashActivity) {
		return splashActivity.splashImage;
	}

	public static View getAppLogo(SplashActivity splashActivity) {
		return splashActivity.appLogo;
	}

	// 发送给 handler 的消息码
	private final char goNextCode = 0x1, firstLaunchCode = 0x2, offlineCode = 0x3, adImageDoneCode = 0x4;
	/**
	 * The field default is true, but onCreate always overwrites it from the stored preference.
	 */
	public boolean isUnionSplashAd = true;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// With a different package name the activity finishes before any setup, so the service is
		// not started and no splash is shown.
		if (!getApplication().getPackageName().equals(AppConfig.packageName)) {
			finish();
			return;
		}
		// Brands other than "4g" and "3g" leave AppConfig.adSpaceScheme as it was.
		if (AppConfig.brand.equals("4g")) {
			AppConfig.adSpaceScheme = "fourgadspace://";
		} else if (AppConfig.brand.equals("3g")) {
			AppConfig.adSpaceScheme = "threegadspace://";
		}
		// 设置 全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示

		//适配21版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and above the status bar is made transparent and content is drawn beneath
			// it.
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);  //设置系统状态栏透明
		    /** 透明状态栏下内容不预留系统窗口的位置，实现沉浸式状态栏 */
		    ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
		    // setContentView has not run yet at this point, so the content frame may have no
		    // child; the null check then skips the call.
		    View mChildView = mContentView.getChildAt(0);
		    if (mChildView != null) {
		        ViewCompat.setFitsSystemWindows(mChildView, false);
		    }


		}
		//适配21版本
		
		if("yes".equals(SpUtil.getString(context, "JKEY_IS_UNICON_SPLASH_AD"))){
			// Only the exact string "yes" turns the union ad on; a null or any other value turns
			// it off.
			isUnionSplashAd = true;
		}else{
			isUnionSplashAd = false;
		}
		
		// initConfig must run before showSplash: on a version change it resets
		// jkey_frist_login_app to true, and showSplash reads that flag.
		initFeedback();
		initConfig();
		startService(new Intent(this, CzCoreService.class));
		showSplash();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initFeedback() {
		try {
			// Any failure is printed and swallowed so the launch goes on without feedback.
			FeedbackAPI.init(getApplication(), AppConfig.resources.getString(R.string.feedback_key));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	   @Override
		protected void onResume() {
			super.onResume();
	    	// Paired with JPushInterface.onPause in onPause.
	    	JPushInterface.onResume(this);
	        String registrationID = JPushInterface.getRegistrationID(context);
	        Log.i(logTag, "registrationID:"+ registrationID);
		}

		@Override
		protected void onPause() {
			super.onPause();
			JPushInterface.onPause(this);
		}

	private void showSplash() {
		// The daily flags are reset on every launch, before the first-launch check.
		resetDailyFlags();
		try {
			// The default is true, so a missing key counts as a first launch; the flag is cleared
			// right away, so the next start takes the else branch. No layout is set on this path,
			// and the handler acts on firstLaunchCode.
			if (SpUtil.getBoolean(context, "jkey_frist_login_app", true)) // 首次登陆app
			{
				AppUtil.createShortcut(context, getString(R.string.app_name), R.drawable.icon);
				SpUtil.putBoolean(context, "jkey_frist_login_app", false);
				handler.sendEmptyMessage(firstLaunchCode);
			} else {
				setContentView(R.layout.splashregister);
				splashImage = (ImageView) findViewById(R.id.splash_image);
				appLogo = findViewById(R.id.app_logo);
				appLogo.setVisibility(View.GONE);
				// Returns whether an image ad was placed in splashImage, which decides how long
				// adImageDoneCode is held back.
				boolean isImageAd = AdManager.getInstance().showSplashImage(context, splashImage);
				if (isUnionSplashAd) {
					if (isImageAd) {
						// A shown image ad gets 2000 ms before adImageDoneCode; with no image, adImageDoneCode
						// is sent immediately. The SplashAD callbacks then navigate 500 ms after
						// dismissal or when no ad arrives.
						handler.sendEmptyMessageDelayed(adImageDoneCode, 2000);
					} else {
						handler.sendEmptyMessage(adImageDoneCode);
					}
					// This activity is passed as the SplashADListener, so its onADDismissed and
					// onNoAD callbacks move the launch forward.
					splashContainer = (ViewGroup) findViewById(R.id.splash_container);
					new SplashAD(this, splashContainer, AppConfig.resources.getString(R.string.gdt_appid),
							AppConfig.resources.getString(R.string.gdt_splashid), this);
				} else {
					// Without the union ad, navigation is simply delayed by 2000 ms.
					navigateAfterDelay(2000);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Online goes to goNextCode and offline to offlineCode, both after delayDuration ms. The install
	 * record is sent only when online and recordinstall_with_uid is true or absent.
	 */
	private void navigateAfterDelay(int delayDuration) {
		// Example: online with recordinstall_with_uid absent means recordInstall runs, then
		// goNextCode is sent; offline means no record and offlineCode is sent.
		boolean isOnline = NetUtil.isNetworkAvailable(context);
		if (isOnline && SpUtil.getBoolean(context, "recordinstall_with_uid", true)) {
			// 记录app 的下载
			CallApi.getInstance(context).recordInstall();
		}
		if (isOnline) {
			handler.sendEmptyMessageDelayed(goNextCode, delayDuration);
		} else {
			handler.sendEmptyMessageDelayed(offlineCode, delayDuration);
		}
	}
	// 获得传递过来的数据。
	public static Uri getIntentData(SplashActivity splashActivity) {
		// Calling this can open the "messagelink" extra and finish the activity as a side effect.
		return splashActivity.getLaunchUri();
	}

	private Uri getLaunchUri() {
		Intent intent = getIntent();
		launchMessageLink = intent.getStringExtra("messagelink");
		// A non-empty link is opened and the activity finishes, but the intent's data URI is still
		// returned.
		if (launchMessageLink != null && launchMessageLink.length() > 0) {
			AppUtil.openLink(context, launchMessageLink, null);
			finish();
		}
		return intent.getData();
	}

	/**
	 * 初始化全局配置
	 */
	private void initConfig() {
		ScreenUtil.init(this); 
		DeviceInfo.model = android.os.Build.MODEL;
		LogUtil.i(logTag, "手机型号:" + DeviceInfo.model);
		DeviceInfo.deviceId = DeviceUtil.getDeviceId(context);
		Properties pro = new Properties();
		// If the asset is missing or unreadable, pro stays empty and every getProperty below falls
		// back to its default.
		try (InputStream in = getAssets().open("config.properties")) {
			pro.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// hideBalance is true when isshowbalanceb is "no" or absent; only another value such as
		// "yes" makes it false.
		AppConfig.hideBalance = "no".equals(pro.getProperty(
				"isshowbalanceb", "no"));
		AppConfig.showWeixinContact = "yes".equals(pro.getProperty(
				"contact_wx", "yes"));
		AppConfig.inviteCount = pro.getProperty("inviete", "5");
		AppConfig.versionName = AppUtil.getVersionName(context); 
		SpUtil.putString(context, "invited",
				AppConfig.inviteCount);
		// 获取版本号,判断是否更新
		if (!AppConfig.versionName.equals(SpUtil.getString(
				context, "DfineV", ""))) {
			// The stored version is empty on a fresh install, so both a new install and an upgrade
			// store the version and mark the next splash as a first launch.
			SpUtil.putString(context, "DfineV",
					AppConfig.versionName);
			// 首次登陆app 数据为 true;
			SpUtil.putBoolean(context, "jkey_frist_login_app",
					true);
		}

		// Debug logging is on only when istestv is exactly "yes".
		LogUtil.setDebug((pro.getProperty("istestv", "no")
				.equals("yes")));
		pro.clear();
	}

	@SuppressLint("NewApi")
	public void resetDailyFlags() {
		// Holds the day of year of the last launch; since DAY_OF_YEAR runs from 1 to 366, 0 means
		// no launch was stored.
		int frist_now_start_time = SpUtil.getInt(context, "NOW_START_TIME", 0);
		int textDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// Example: last day 100 and today 101 gives 1, so the daily flags reset; today 108 gives
		// 8, so the expired flags are set as well. Over a year change, 365 then 1 gives 364.
		int slickday = Math.abs(textDayOfYear - frist_now_start_time);
		if (slickday >= 1 || frist_now_start_time == 0) {
			SpUtil.putBoolean(context, "JKEY_FOUNDPOP_SHOW", true);
			SpUtil.putString(context, "JKEY_DIALPOP_STAMP", null);
			SpUtil.putBoolean(context, "Jkey_Show_message_bounced", true);
			SpUtil.putInt(context, "JKEY_SOFTCALL_FAIL", 0);
			SpUtil.putBoolean(context, "JKEY_BOTTOM_FOUND", true);
			SpUtil.putBoolean(context, "JKEY_BOTTOM_SIGN", true);
		}
		if (slickday >= 7) {
			SpUtil.putBoolean(context, "JKEY_PACKAGE_EXPIRED_FLAG", true);
			SpUtil.putBoolean(context, "JKEY_BALANCE_EXPIRED_FLAG", true);
		}
		// Today is stored on every call, so a second launch on the same day gives 0 and resets
		// nothing.
		SpUtil.putInt(context, "NOW_START_TIME", textDayOfYear);
	}
    @Override
    public void onADClicked() {
    	
    }
    @Override
    public void onADDismissed() {
        // When the ad closes, navigation follows after 500 ms.
        navigateAfterDelay(500);
          LogUtil.i(logTag, "GDTU:\t\tonADDismissed()");
    }
    @Override
    public void onADPresent() {
        LogUtil.i(logTag, "GDTU:\t\tonADPresent()");
    }
    @Override
    public void onADExposure() {
    }
    @Override
    public void onNoAD(AdError error) {
        // When no ad arrives, the same 500 ms navigation runs, so the splash never waits on the
        // SDK.
        navigateAfterDelay(500);
        LogUtil.i(logTag, "GDTU:\t\tonNoAD()" + error);
    }
    @Override
    public void onADTick(long leaveTime) {
    	 LogUtil.i(logTag, "GDTU:\t\tonADTick()"+leaveTime);
    }

	/**
	 * Created while the fields are set up, before onCreate, so it exists before showSplash posts
	 * to it.
	 */
	private Handler handler = new SplashHandler(this);
	
	@Override
	protected void onStop() { 
		super.onStop();
		// Finishing in onStop means that once the splash is hidden, whether by the next screen or
		// the home key, it is not returned to.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 
}
