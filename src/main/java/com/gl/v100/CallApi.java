/*
 * Singleton client for the dialing server. Each public method picks an endpoint and a flag. send
 * adds the stored uid, the encoded password and the app version, then queues the call on a single
 * worker thread, so requests run one at a time in call order. The worker posts the form and parses
 * the JSON reply. handleReply then stores fields in SpUtil and fills the Bundle, and the chosen
 * message code goes to the caller's handler, if there is one. Login results are also broadcast, so
 * screens without a handler still learn of them.
 */
package com.gl.v100;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拨号服务器的客户端。每个请求：参数 -> 后台线程 POST 到 AppConfig.serverUrl()/action -> JSON 应答
 * {"result":"0"成功或错误码, "reason":提示} -> 写入调用方要读的 SpUtil 键 -> 在 UI 线程向 handler 发送
 * 1234（成功）或 2345（失败），Bundle 带 "flag"（请求标识，不为 null）和 "reason"。
 */
public class CallApi {

	/**
	 * Generic outcome codes; the callback and call-state requests use 51, 55, 57 and 3456 instead.
	 */
	public static final int SUCCESS = 1234;
	public static final int FAILED = 2345;

	/**
	 * Created lazily under the class lock. It holds the application context, never an activity.
	 */
	private static CallApi instance;
	private Context mContext;
	/** 主页注册的 handler，接收配置类的结果 */
	private Handler registeredHandler;
	/** 请求按发出的顺序逐个执行（例如回拨请求先于呼叫状态） */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private CallApi(Context ctx) {
		mContext = ctx;
	}

	public static synchronized CallApi getInstance(Context ctx) {
		if (instance == null) {
			instance = new CallApi(ctx.getApplicationContext());
		} else {
			// Each call swaps in the newest application context; requests already queued keep the
			// context captured in send.
			instance.mContext = ctx.getApplicationContext();
		}
		return instance;
	}

	/** 主页的 handler，接收 "/config/update"、"action.actionAdsConfig"、"/action/get_traffic_token"；注册时重新取配置 */
	public void registerHandler(Handler h) {
		registeredHandler = h;
		// Registering fires the three config requests straight away, so their results reach the
		// new handler. Registering null still sends them, but the results are dropped.
		requestConfig();
	}

	/*---------------- 注册、登录、密码 ----------------*/

	/** 获取注册验证码：phone, type */
	public void getRegisterCode(Hashtable<String, String> params, Handler h) {
		send("account/reg_code", params, h, "com.kc.logic.reset_pwd_apply");
	}

	/** 校验注册验证码：phone, code */
	public void checkRegisterCode(Hashtable<String, String> params, Handler h) {
		send("account/reg_check", params, h, "action.RegisterValidation");
	}

	/** 注册并设置密码：phone, code, device_id, password, ptype */
	public void setRegisterPassword(Hashtable<String, String> params, Handler h) {
		send("account/reg", params, h, "action.setregpwd");
	}

	/** 找回密码，获取验证码：account */
	public void applyResetPassword(Hashtable<String, String> params, Handler h) {
		send("account/reset_apply", params, h, "com.kc.logic.reset_pwd_apply");
	}

	/** 找回密码，校验验证码：account, code */
	public void checkResetCode(Hashtable<String, String> params, Handler h) {
		send("account/reset_check", params, h, "com.kc.logic.reset_pwd_check");
	}

	/** 找回密码，设置新密码：account, code, passwd */
	public void resetPassword(Hashtable<String, String> params, Handler h) {
		send("account/reset_pwd", params, h, "com.kc.logic.reset_pwd");
	}

	/** 登录：account, passwd, netmode, ptype */
	public void login(Hashtable<String, String> params, Handler h) {
		send("account/login", params, h, "action.login");
	}

	/** 用保存的手机号和密码重新登录，结果以广播 ACTION_LOGIN_SUCCESS / ACTION_LOGIN_FAILED 通知 */
	public void refreshLogin() {
		// Builds the same parameters as a normal login from stored values. With no handler, the
		// only signal is the login broadcast, sent either by handleReply or by the catch in send.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("account", SpUtil.getString(mContext, "PREFS_PHONE_NUMBER"));
		params.put("passwd", PasswordUtil.encode(SpUtil.getString(mContext, "jkey_user_password")));
		params.put("netmode", NetUtil.getNetMode());
		params.put("ptype", android.os.Build.MODEL);
		send("account/login", params, null, "action.login");
	}

	/** 修改密码：old_passwd, new_passwd */
	public void changePassword(Hashtable<String, String> params, Handler h) {
		send("user/change_pwd", params, h, "action.change_pwd");
	}

	/** 更换绑定手机，获取验证码：passwd, new_phone */
	public void requestChangePhoneCode(Hashtable<String, String> params, Handler h) {
		send("user/bind_req", params, h, "com.vs.change_pohne");
	}

	/** 更换绑定手机，提交验证码：code, phone */
	public void changePhone(Hashtable<String, String> params, Handler h) {
		send("user/bind_submit", params, h, "com.vs.change_pohne_two");
	}

	/*---------------- 账户信息 ----------------*/

	/** 来电显示：operate = search | open | stop */
	public void requestDisplayPhone(Hashtable<String, String> params, Handler h) {
		send("user/show_num", params, h, "action.display_phone");
	}

	public void searchBalance(Handler h) {
		// The empty parameter table still gets uid, pwd and v added by send.
		send("user/balance", new Hashtable<String, String>(), h, "action_search_balance");
	}

	public void searchCallTime(Handler h) {
		send("user/calltime", new Hashtable<String, String>(), h, "action_search_calltime");
	}

	public void queryVipInfo(Handler h) {
		send("user/vip", new Hashtable<String, String>(), h, "action.vip");
	}

	/*---------------- 回拨 ----------------*/

	/** 回拨：callee。受理 51，余额不足 57，其他拒绝 3456，网络失败 2345 */
	public void requestCallBack(Hashtable<String, String> params, Handler h) {
		send("call/callback", params, h, "action.callback");
	}

	/** 回拨状态：55 显示状态，57 余额不足，其他拒绝 3456，网络失败 2345 */
	public void requestCallState(Handler h) {
		send("call/state", new Hashtable<String, String>(), h, "action.callstate");
	}

	/*---------------- 消息、配置、升级 ----------------*/

	/** 取消息，交给 MessageCache 保存 */
	public void requestMessages(Handler h) {
		send("msg/list", new Hashtable<String, String>(), h, "action.messages");
	}

	/** 取公告：1234 的 Bundle 带公告的各字段 id, title, content, imageUrl, buttonTitle, link, startTime, endTime */
	public void requestNotice(Handler h) {
		send("msg/notice", new Hashtable<String, String>(), h, "action.notice");
	}

	/** 检查新版本 */
	public void checkUpgrade(Handler h) {
		send("config/update", new Hashtable<String, String>(), h, "/config/update");
	}

	/** 取配置（升级信息和链接、广告、流量），结果发给 registerHandler 注册的 handler */
	public void requestConfig() {
		// Three requests queued back to back on the single worker, so they complete in this order.
		send("config/update", new Hashtable<String, String>(), registeredHandler, "/config/update");
		send("config/ads", new Hashtable<String, String>(), registeredHandler, "action.actionAdsConfig");
		send("action/get_traffic_token", new Hashtable<String, String>(), registeredHandler, "/action/get_traffic_token");
	}

	/** 充值商品列表 */
	public void requestGoodsConfig(Handler h) {
		send("config/goods", new Hashtable<String, String>(), h, "action.goodsconfig");
	}

	/** MiFi 固件升级信息：mv, pwd */
	public void checkMifiUpgrade(Handler h, Hashtable<String, String> params) {
		send("mifi/upgrade", params, h, "action.mifi_upgrade");
	}

	/** 按动作名发送请求，flag 即动作名 */
	public void sendRequest(Hashtable<String, String> params, Handler h, String action) {
		// The action also serves as the flag. handleReply stores data only when the action matches
		// one of its known flags, such as "action_rechargemobile"; any other action reports only
		// success or failure.
		send(action, params, h, action);
	}

	/** 记录安装（只记一次） */
	public void recordInstall() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("device_id", DeviceInfo.deviceId);
		params.put("ptype", android.os.Build.MODEL);
		params.put("netmode", NetUtil.getNetMode());
		// No handler. On success, the only effect is that recordinstall_with_uid is cleared.
		send("record_install", params, null, "action.record_install");
	}

	/*---------------- 请求过程 ----------------*/

	private void send(final String action, final Hashtable<String, String> params, final Handler h, final String flag) {
		// Copies the caller's table, so adding uid, pwd and v never changes it.
		final Hashtable<String, String> all = new Hashtable<String, String>(params);
		String uid = SpUtil.getString(mContext, "jkey_user_id");
		String password = SpUtil.getString(mContext, "jkey_user_password");
		// A uid or pwd supplied by the caller wins. Stored values fill in only missing keys, and
		// empty stored values are skipped.
		if (uid.length() > 0 && !all.containsKey("uid")) {
			all.put("uid", uid);
		}
		if (password.length() > 0 && !all.containsKey("pwd")) {
			all.put("pwd", PasswordUtil.encode(password));
		}
		// v is always overwritten with the current version name.
		all.put("v", AppConfig.versionName);
		// 应答写入发出请求时的 Context：之后别的调用方可能已用 getInstance 换了 mContext
		final Context ctx = mContext;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bundle data = new Bundle();
				data.putString("flag", flag);
				int what;
				try {
					// A network error or a body that is not JSON throws here and is reported as
					// FAILED with a fixed network message.
					JSONObject json = new JSONObject(post(AppConfig.serverUrl() + "/" + action, form(all)));
					String result = json.optString("result");
					data.putString("reason", json.optString("reason"));
					// Only a result of exactly "0" counts as success; handleReply decides the
					// message code from there.
					what = handleReply(ctx, flag, all, "0".equals(result), result, json, data);
				} catch (Exception e) {
					LogUtil.i("CallApi", action + ": " + e);
					data.putString("reason", "网络连接失败，请检查网络后重试");
					what = FAILED;
					// A login that got no reply still broadcasts failure, matching the broadcast
					// that handleReply sends for server replies.
					if ("action.login".equals(flag)) {
						ctx.sendBroadcast(new Intent(AppConfig.ACTION_LOGIN_FAILED));
					}
				}
				// Results are dropped when no handler was given; otherwise the message is queued
				// to the handler's own looper.
				if (h != null) {
					Message msg = h.obtainMessage(what);
					msg.setData(data);
					h.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 写入各请求的 SpUtil 键（ctx 为发出请求时的 Context）并填 Bundle，返回要发送的消息码。
	 */
	private int handleReply(Context ctx, String flag, Hashtable<String, String> params, boolean ok, String result, JSONObject json,
			Bundle data) throws Exception {
		// The login and registration branches come before the !ok check, so they can broadcast or
		// skip storing on failure and then fall through to the final SUCCESS or FAILED.
		if ("action.login".equals(flag)) {
			if (ok) {
				SpUtil.putString(ctx, "PREFS_PHONE_NUMBER", json.optString("phone"));
				SpUtil.putString(ctx, "jkey_user_id", json.optString("uid"));
				SpUtil.putBoolean(ctx, SpUtil.KEY_LOGGED_OUT, false);
			}
			// Broadcast for both outcomes, so listeners see failures reported by the server as
			// well as success.
			ctx.sendBroadcast(new Intent(ok ? AppConfig.ACTION_LOGIN_SUCCESS : AppConfig.ACTION_LOGIN_FAILED));
		} else if ("action.setregpwd".equals(flag)) {
			if (ok) {
				// The phone number comes from the request parameters, not from the reply.
				SpUtil.putString(ctx, "PREFS_PHONE_NUMBER", params.get("phone"));
				SpUtil.putString(ctx, "jkey_user_id", json.optString("uid"));
				SpUtil.putBoolean(ctx, SpUtil.KEY_LOGGED_OUT, false);
			}
		} else if ("action.callback".equals(flag) || "action.callstate".equals(flag)) {
			if (ok) {
				// Call requests use their own codes. A callback reply with result "0" becomes 51,
				// "57" becomes 57, and "12" becomes 3456; network errors still give FAILED from
				// send.
				return "action.callback".equals(flag) ? 51 : 55;
			}
			return "57".equals(result) ? 57 : 3456;
		} else if (!ok) {
			return FAILED;
		} else if ("action.display_phone".equals(flag)) {
			SpUtil.putInt(ctx, "JKey_IsCallDispalystatus", json.optInt("status"));
			SpUtil.putString(ctx, "ValidityTime", json.optString("renewal_time"));
		} else if ("action_search_balance".equals(flag)) {
			data.putString("balance", json.optString("balance", "0"));
			data.putString("calltime", json.optString("calltime"));
			data.putString("basicbalance", json.optString("basicbalance"));
			data.putString("giftbalance", json.optString("giftbalance"));
			data.putString("valid_date", json.optString("valid_date"));
			JSONArray packages = json.optJSONArray("packages");
			// Packages are flattened into numbered keys. Two packages give packageNumber 2 and the
			// keys packagename0, packagename1, eff_time0 and so on.
			int n = packages == null ? 0 : packages.length();
			data.putInt("packageNumber", n);
			for (int i = 0; i < n; i++) {
				JSONObject p = packages.getJSONObject(i);
				String[] keys = { "packagename", "eff_time", "exp_time", "call_time", "save", "use_time", "love_url" };
				for (String key : keys) {
					data.putString(key + i, p.optString(key));
				}
			}
			saveUserInfo(ctx, json);
		} else if ("action_search_calltime".equals(flag)) {
			data.putString("minutes", json.optString("minutes"));
			data.putString("save", json.optString("save"));
		} else if ("action.vip".equals(flag)) {
			SpUtil.putString(ctx, "VipValidtime", json.optString("vip_time"));
		} else if ("action.messages".equals(flag)) {
			saveMessages(ctx, json);
		} else if ("action.notice".equals(flag)) {
			// getJSONObject throws when notice is absent, and send then reports the request as a
			// network failure.
			JSONObject notice = json.getJSONObject("notice");
			Iterator<String> keys = notice.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				data.putString(key, notice.optString(key));
			}
		} else if ("/config/update".equals(flag)) {
			saveUpgrade(ctx, json);
			// saveAll copies the nested config object into SpUtil key by key, so new server keys
			// appear in preferences without code changes.
			saveAll(ctx, json.optJSONObject("config"));
		} else if ("action.actionAdsConfig".equals(flag)) {
			saveAll(ctx, json.optJSONObject("ads"));
		} else if ("/action/get_traffic_token".equals(flag)) {
			SpUtil.putString(ctx, "jkey_traffic_token", json.optString("token"));
		} else if ("action.goodsconfig".equals(flag)) {
			// The whole goods array is stored as JSON text. A missing array throws, and the
			// request reports FAILED.
			SpUtil.putString(ctx, "RechargeGoodsInfo", json.getJSONArray("goods").toString());
			saveAll(ctx, json.optJSONObject("shop"));
			saveUserInfo(ctx, json);
		} else if ("action_rechargemobile".equals(flag)) {
			SpUtil.putString(ctx, "RECHARGEPRICE", json.optString("price"));
		} else if ("action.mifi_upgrade".equals(flag)) {
			SpUtil.putString(ctx, "JKey_Mifi_UpgradeUrl", json.optString("url"));
			SpUtil.putString(ctx, "JKey_Mifi_version", json.optString("version"));
		} else if ("action.record_install".equals(flag)) {
			// Clearing this flag is the only state this request records.
			SpUtil.putBoolean(ctx, "recordinstall_with_uid", false);
		}
		// Also reached by login and registration on failure, which then give FAILED.
		return ok ? SUCCESS : FAILED;
	}

	/** 余额有效期和卡信息（充值页显示） */
	private void saveUserInfo(Context ctx, JSONObject json) {
		SpUtil.putString(ctx, SpUtil.KEY_VALID_TIME, json.optString("valid_date"));
		SpUtil.putString(ctx, SpUtil.KEY_CARD_INFO, json.optString("card_info"));
	}

	/** 升级信息：有新版本时 url 不为空 */
	private void saveUpgrade(Context ctx, JSONObject json) {
		String version = json.optString("version");
		// cancel_number is reset only when the version string changes, so repeated checks for the
		// same version keep whatever count is stored.
		if (!version.equals(SpUtil.getString(ctx, "JKey_new_version"))) {
			// 新版本重新计算取消次数
			SpUtil.putInt(ctx, "JKEY_CANCEL_NUMBER", json.optInt("cancel_number"));
		}
		SpUtil.putString(ctx, "JKey_new_version", version);
		SpUtil.putString(ctx, "JKey_UpgradeUrl", json.optString("url"));
		SpUtil.putString(ctx, "JKey_UpgradeInfo", json.optString("info"));
		SpUtil.putString(ctx, "JKey_UpgradeMandatory", json.optString("mandatory"));
		// Stored as a string, unlike cancel_number, which is stored as an int.
		SpUtil.putString(ctx, "jkey_upgradetipsnumber", String.valueOf(json.optInt("tips_number")));
	}

	/** 消息交给 MessageCache；记录新消息数和弹出方式 */
	private void saveMessages(Context ctx, JSONObject json) throws Exception {
		// count is the value returned by MessageCache.saveMessages. It is added to the running
		// total, so a stored 3 plus a count of 2 stores 5.
		int count = MessageCache.saveMessages(ctx, json.getJSONArray("messages").toString());
		SpUtil.putBoolean(ctx, "kc_is_new_richmessage", count > 0);
		SpUtil.putInt(ctx, "jkey_richmessage_list_no", SpUtil.getInt(ctx, "jkey_richmessage_list_no") + count);
		SpUtil.putString(ctx, "MESSAGE_PATTERN_BOX", json.optString("pattern"));
		if (count > 0) {
			// show_num is updated only when the reply brought new messages.
			SpUtil.putInt(ctx, "SHOW_MSG_DIALOG_NUM", json.optInt("show_num"));
		}
	}

	/** 按值的类型保存：布尔、整数，其余存字符串（数组存 JSON 文本） */
	private void saveAll(Context ctx, JSONObject obj) {
		if (obj == null) {
			return;
		}
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = obj.opt(key);
			// JSON values that parse as Integer are stored as ints. Other numbers go through the
			// string branch, so 5 is stored as an int and 2.5 as "2.5", and a JSON null becomes
			// the text "null".
			if (value instanceof Boolean) {
				SpUtil.putBoolean(ctx, key, (Boolean) value);
			} else if (value instanceof Integer) {
				SpUtil.putInt(ctx, key, (Integer) value);
			} else {
				SpUtil.putString(ctx, key, String.valueOf(value));
			}
		}
	}

	/** 表单编码（UTF-8） */
	public static byte[] form(Hashtable<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Hashtable order is unspecified, so the order of parameters in the body varies. Keys and
		// values are percent-encoded, with spaces written as '+'.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/** POST 表单到 url，返回应答文本 */
	public static String post(String url, byte[] body) throws IOException {
		return post(url, body, "application/x-www-form-urlencoded");
	}

	/** POST 请求体到 url，返回应答文本 */
	static String post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			// 15 seconds each to connect and to read. A stalled request can therefore hold the
			// single worker, and every request queued behind it, for up to that long per stage.
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// For status 400 and above the error stream is read, so a JSON error body still
			// reaches the caller; the status is not checked otherwise.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until the end of the stream, buffers the whole reply in memory and decodes it
			// as UTF-8.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}
}
