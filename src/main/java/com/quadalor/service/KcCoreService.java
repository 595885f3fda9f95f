/*
 * Service that talks to the server for the older screens. Started without an "action" extra, it
 * fetches the registration type in the background and saves reg_bind_type. Started with a QQ login
 * or bind action, it posts the saved token and broadcasts the reply under that same action name.
 * requstServiceMethod is the shared path: request builds the call on a worker thread, adding
 * device fields and optional account fields, and the JSON reply is broadcast on the main thread in
 * the "msg" extra.
 */
package com.quadalor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.gl.v100.CallApi;
import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcUserConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 老版本的核心服务：向服务器发请求，把应答（JSON）放在 "msg" 里广播出去。
 * 不带参数启动时取注册方式（reg_bind_type）；带 "action" 启动时做 QQ 登录或绑定。
 */
public class KcCoreService extends Service {
	/** 通话记录：每项 {号码, 名字, 时间(毫秒), 类型} */
	public static List<String[]> callLogs = new ArrayList<String[]>();
	/**
	 * Computed once at class load: the external storage root plus the uuwldh folder, ending with a
	 * separator so that file names can be appended directly.
	 */
	public static String mWldhFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "uuwldh"
			+ File.separator;
	/**
	 * Starts as the same string as mWldhFilePath.
	 */
	public static String SavePath = mWldhFilePath;
	/** 正在取注册方式 */
	public static boolean isGetPhoneThreading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is handled like a start without an action.
		String action = intent == null ? null : intent.getStringExtra("action");
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (action == null) {
			// Set before the thread starts and cleared at its end, so readers see true for the
			// whole fetch, failures included.
			isGetPhoneThreading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Uses "key" mode, so no uid or pwd is sent.
						JSONObject json = new JSONObject(request(KcCoreService.this, "config/reg_type",
								new Hashtable<String, String>(), "key"));
						// Only result "0" saves the value. Any other result, or a parse error,
						// leaves the stored reg_bind_type unchanged.
						if ("0".equals(json.getString("result"))) {
							KcUserConfig.setData(KcCoreService.this, "reg_bind_type", json.getString("reg_bind_type"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after success and failure alike, because the catch does not return.
					isGetPhoneThreading = false;
				}
			}).start();
		} else if (action.equals("com.kc.action.term_conf_thrid_login")
				|| action.equals("com.kc.action.term_conf_thrid_bind")) {
			// The token comes from preferences; a missing token is sent as "".
			params.put("token", KcUserConfig.getDataString(this, "jkey_tencentlogintokon"));
			// An action ending in "login" posts to the login path in "key" mode. The bind action
			// posts to the bind path in "uid" mode, which adds the stored account. The reply is
			// broadcast under the same action string.
			requstServiceMethod(this, action.endsWith("login") ? "account/thrid_login" : "user/thrid_bind", params,
					action, action.endsWith("login") ? "key" : "uid");
		}
		// START_NOT_STICKY: the system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * 在后台线程请求 服务器地址 + "/" + action，应答在界面线程广播 replyAction，extra "msg" 为应答 JSON。
	 * authMode: "key" 只带设备参数，"uid"/"auto" 再带已登录账号。
	 */
	public static void requstServiceMethod(final Context context, final String action,
			final Hashtable<String, String> params, final String replyAction, final String authMode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg;
				try {
					msg = request(context, action, params, authMode);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes a JSON reply with result -99, so receivers always get
					// exactly one broadcast per call.
					msg = "{\"result\":\"-99\",\"reason\":\"网络连接失败，请检查网络设置\"}";
				}
				final Intent intent = new Intent(replyAction);
				intent.putExtra("msg", msg);
				// 在界面线程发出，发请求的界面此时已注册好接收者
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.sendBroadcast(intent);
					}
				});
			}
		}).start();
	}

	static String request(Context context, String action, Hashtable<String, String> params, String authMode)
			throws Exception {
		// Copies params, so the caller's table is not changed. Hashtable rejects null values, so
		// every value put in must be non-null.
		Hashtable<String, String> all = new Hashtable<String, String>(params);
		all.put("pv", "android");
		all.put("device_id", getMacAddress(context));
		String uid = KcUserConfig.getDataString(context, "PREFS_ID_OF_KC");
		// Account fields are added only when authMode is not "key" and a uid is stored. For
		// example, "uid" mode with no saved uid sends only the device fields.
		if (!"key".equals(authMode) && uid.length() > 0) {
			all.put("uid", uid);
			all.put("pwd", KcUserConfig.getDataString(context, "PREFS_PASSWORD_OF_KC"));
		}
		// The URL is the configured prefix, a slash and the action, for example prefix +
		// "/config/reg_type".
		return CallApi.post(KcHttpTools.getInstance(context).getUri_prefix() + "/" + action, CallApi.form(all));
	}

	/** 设备标识：WiFi MAC，取不到时用 ANDROID_ID */
	public static String getMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any exception leaves mac null, which triggers the ANDROID_ID fallback below.
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mac == null || mac.length() == 0) {
			mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null; returns "" when neither source has a value.
		return mac == null ? "" : mac;
	}
}
