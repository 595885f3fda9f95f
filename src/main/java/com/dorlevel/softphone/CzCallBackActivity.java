/*
 * Waiting screen for a callback call. On create it reads callNumber, callName and localName from
 * the intent, then sends a callback request and a call-state request through CallApi with the
 * activity handler. Views are then set up, along with an optional ad taken from the first item
 * parsed from the "JKEY_DIAL_WAITING_AD" preference. Results arrive in handleMessage: code 51
 * saves a call record, failure codes show the reason and close after 3 seconds, and 57 opens a
 * confirm dialog. The screen also closes on stop, after 15 seconds unless the ad's showType is 2,
 * and when the ad is opened while the plain callback button is hidden.
 */
package com.dorlevel.softphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.gl.v100.DialogUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.CallApi;
import com.gl.v100.CallRecord;
import com.gl.v100.CallBackOkListener;
import com.gl.v100.CallBackCancelListener;
import com.gl.v100.AdManager;
import com.gl.v100.CallRecordUtil;
import com.quadalor.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @描述 回拨的等待界面
 */
public class CzCallBackActivity extends CzBaseActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
	/**
	 * Self-close message code, used with both the 15-second and the 3-second delays.
	 */
	private final int timeoutMsg = 68;
	protected AQuery aq;

	private View callbackBtn, adCallbackBtn;
	private TextView nameTv;
	private TextView callingTv;
	private TextView promptTv;
	private View adCallbackLayout;
	private ImageView adImage;

	/**
	 * Overwritten in readIntent; getStringExtra returns null for a missing extra, so these fields
	 * can be null afterwards.
	 */
	private String callNumber = "";
	private String callName = "";
	private String localName = "";
	/**
	 * Set in bindAd to adConfig.nativeId, or to the gdt_nativeid resource when that is empty.
	 */
	private String gdtNativeId;
	/**
	 * First parsed ad item, or null. It decides the ad area's visibility, the button shown and
	 * whether the 15-second timeout is scheduled.
	 */
	private CzAdConfigItem adConfig;

	private ViewGroup adContainer;
	private NativeExpressAD nativeExpressAd;
	/**
	 * Current express-ad view; destroyed when replaced, when clicked and in onDestroy.
	 */
	private NativeExpressADView adView;

	/**
	 * 取得当前Activity实例
	 **/
	public static Activity getActivity(CzCallBackActivity czCallBackActivity) {
		return czCallBackActivity.currentActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Hardware acceleration is requested only on API 11 and up; any exception is swallowed
			// so setup continues.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.getWindow().setFlags(
					       WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}}catch(Exception e){}
		setContentLayout(R.layout.cz_callback_layout);
		keepConnection();
		// readIntent runs before initViews, so callName is already set when initViews falls back
		// to callNumber.
		readIntent();
		initViews();
	}

	/** 读取传递的数据 */
	private void readIntent() {
		Intent intent = getIntent();
		callNumber = intent.getStringExtra("callNumber");
		callName = intent.getStringExtra("callName");
		localName = intent.getStringExtra("localName");
		// Both requests pass the handler, so their results come back through handleMessage.
		sendCallRequest(callNumber);
		requestCallStatus();
	}

	/** 初始化组件 */
	private void initViews() {
		nameTv = (TextView) findViewById(R.id.callback_name_tv);
		callingTv = (TextView) findViewById(R.id.is_calling);
		promptTv = (TextView) findViewById(R.id.callback_promt_info);
		callbackBtn = findViewById(R.id.callback_btn);
		adCallbackBtn = findViewById(R.id.ad_callback_btn);
		adContainer = (ViewGroup) findViewById(R.id.callback_ad_container);
		adImage = (ImageView) findViewById(R.id.callback_ad_img);
		adCallbackLayout = findViewById(R.id.ad_callback_rl);
		adImage.setOnClickListener(this);
		callbackBtn.setOnClickListener(this);
		adCallbackBtn.setOnClickListener(this);
		if (TextUtils.isEmpty(callName)) {
			callName = callNumber;
		}
		nameTv.setText(callName);

		String adjkey = SpUtil.getString(currentActivity, "JKEY_DIAL_WAITING_AD");
		// Only the first item is used. A null or empty list leaves adConfig null and makes the ad
		// area INVISIBLE, which keeps its space, unlike GONE.
		ArrayList<CzAdConfigItem> list = AdManager.getInstance().parseAdItems(adjkey);
		if (list != null && list.size() > 0) {
			adConfig = list.get(0);
		}
		if (adConfig != null) {
			bindAd();
			adCallbackLayout.setVisibility(View.VISIBLE);
		} else {
			adCallbackLayout.setVisibility(View.INVISIBLE);
		}
		
	}

	private void bindAd() {
		if (TextUtils.isEmpty(adConfig.nativeId)) {
			gdtNativeId = AppConfig.appContext.getString(R.string.gdt_nativeid);
		} else {
			gdtNativeId = adConfig.nativeId;
		}
		// Source "gdt" loads an express ad into adContainer; any other source loads
		// adConfig.imageUrl into adImage instead.
		if ("gdt".equals(adConfig.source)) {
			adContainer.setVisibility(View.VISIBLE);
			adImage.setVisibility(View.GONE);
			this.loadGdtAd();
		} else {
			adContainer.setVisibility(View.GONE);
			adImage.setVisibility(View.VISIBLE);
			AdManager.getInstance().loadImage(currentActivity, adImage, adConfig.imageUrl);
		}
		// showType 2 swaps in the ad button. It also skips the 15-second timeout in onResume and,
		// because callbackBtn is then GONE, makes ad taps close the screen.
		if (adConfig.showType == 2) {
			adCallbackBtn.setVisibility(View.VISIBLE);
			callbackBtn.setVisibility(View.GONE);
		} else {
			adCallbackBtn.setVisibility(View.GONE);
			callbackBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(currentActivity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any move off this screen, such as opening an ad elsewhere, finishes the activity.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(currentActivity);
		/* 15秒后自动关闭 */
		if (adConfig == null || adConfig.showType != 2) {
			// 15 * 1000 = 15000 ms. The message is posted on every resume, so repeated resumes
			// queue several, and the first to fire finishes the screen.
			handler.sendEmptyMessageDelayed(timeoutMsg, 15 * 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		String reason = data.getString("reason");
		switch (msg.what) {
		// A message whose what equals the ad image's view id opens the ad, just as tapping it
		// does.
		case R.id.callback_ad_img:
			AdManager.getInstance().openAd(adConfig, currentActivity);
			break;
		case timeoutMsg:
			finish();
			break;
		case 51:
			saveCallRecord();
			break;
		case 55:
		// Codes 55, CallApi.FAILED and 3456 show the reason from the message data, hide the prompt
		// and close after 3 * 1000 = 3000 ms.
		case CallApi.FAILED:
		case 3456:
			callingTv.setText(data.getString("reason"));
			promptTv.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(timeoutMsg, 3 * 1000);
			;
			break;
		case 57: {
			// The confirm dialog shows the reason text; both listeners receive this activity.
			DialogUtil.getInstance().showConfirmDialog(currentActivity, R.string.prompt, reason,
					new CallBackOkListener(CzCallBackActivity.this),
					new CallBackCancelListener(CzCallBackActivity.this));
			break;
		}
		default:
			break;
		}
	}

	private void sendCallRequest(String number) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("callee", number);
		CallApi.getInstance(currentActivity).requestCallBack(params, handler);
	}

	private void requestCallStatus() {
		CallApi.getInstance(currentActivity).requestCallState(handler);
	}

	/** 保存通话记录 */
	private void saveCallRecord() {
		CallRecord record = new CallRecord();
		if (TextUtils.isEmpty(callName)) {
			record.name = callNumber;
		} else {
			record.name = callName;
		}
		record.number = callNumber;
		record.localName = localName;
		record.callTime = System.currentTimeMillis();
		// Every record saved here uses callType "2", dialType "2" and recordType 2.
		record.callType = "2";
		record.dialType = "2";
		record.recordType = 2;
		// A failed save is only printed, so the screen carries on.
		try {
			CallRecordUtil.saveCallRecord(currentActivity, record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callback_btn:
			finish();
			break;
		case R.id.ad_callback_btn:
		case R.id.callback_ad_img:
			AdManager.getInstance().openAd(adConfig, currentActivity);
			// The screen closes only when the plain callback button is hidden, which is the
			// showType 2 layout; otherwise it stays open.
			if (callbackBtn.getVisibility() == View.GONE) {
				finish();
			}
			break;
		}
	}

	public void loadGdtAd() {
        // The app id comes from a resource and the placement id from gdtNativeId, with this
        // activity as listener; the result arrives in onADLoaded or onNoAD.
        nativeExpressAd = new NativeExpressAD(currentActivity, this.buildAdSize(), AppConfig.appContext.getString(R.string.gdt_appid), gdtNativeId, this); 
        
        // Video ads autoplay only on Wi-Fi, and muted.
        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());

        // Requests a single ad.
        nativeExpressAd.loadAD(1);
        
    }
    
    private ADSize buildAdSize() {
        // Full width with automatic height.
        int adWidth = ADSize.FULL_WIDTH; // 宽度占满
        int adHeight= ADSize.AUTO_HEIGHT; // ADSize.AUTO_HEIGHT 专用于高度自适应

        return new ADSize(adWidth, adHeight);
    }

	@Override
	public void onADClicked(NativeExpressADView view) {
		// A click destroys the shown ad view and, as in onClick, closes the screen when the plain
		// callback button is hidden.
		if (adView != null) {
			adView.destroy();
		}
		if (callbackBtn.getVisibility() == View.GONE) {
			finish();
		}
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView view) {
	}

	@Override
	public void onADClosed(NativeExpressADView view) {
	}

	@Override
	public void onADExposure(NativeExpressADView view) {
	}

	@Override
	public void onADLeftApplication(NativeExpressADView view) {
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> views) {
        // A new load replaces any earlier view. The container is shown and emptied, then the first
        // delivered view is added and rendered.
        if (adView != null) {
            adView.destroy();
        }

        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        Log.i("GDT", String.format("c,onADLoaded"));
        adView = views.get(0);
        adContainer.addView(adView);
        adView.render();
	}

	@Override
	public void onADOpenOverlay(NativeExpressADView view) {
	}

	@Override
	public void onNoAD(AdError error) {
	}

	@Override
	public void onRenderFail(NativeExpressADView view) {
	}

	@Override
	public void onRenderSuccess(NativeExpressADView view) {
	}
}
