/*
 * Stand-in actions of the dialer's back-end (com.dorlevel / com.gl.v100 CallApi): part of BackendServer (see there).
 * Accounts live in server.accounts under "dialer:<phone>"; codes are issued and checked by the server; published
 * content (messages, notice, upgrade, config links, ads, goods, packages, MiFi firmware) comes from the "dialer" section of
 * backend-data.json. Nothing is sent, called or paid: a call-back is only recorded, and a card recharge is refused
 * unless a test marked the card valid with DialerActions.validCard.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialerActions {

	/** The key the app encrypts passwords with (com.gl.v100.AppConfig.passwordKey). */
	static final String PASSWORD_KEY = "cz_dialer_2016";

	/** Recharge cards a test marked valid: card password -> face value in yuan. Each is good once. */
	private static final Map<String, String> validCards = new ConcurrentHashMap<String, String>();

	/** Marks a recharge card valid (tests only; by default every card is refused). */
	public static void validCard(String cardPwd, String yuan) {
		validCards.put(cardPwd, yuan);
	}

	private final BackendServer server;
	/** Codes checked by the *_check actions, to be presented once more with the following step: phone -> code. */
	private final Map<String, String> checkedCodes = new ConcurrentHashMap<String, String>();
	/** Phone-change requests: uid -> new phone. */
	private final Map<String, String> pendingBinds = new ConcurrentHashMap<String, String>();
	/** Recorded call-back requests: uid -> callee. */
	public final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	/** Received log uploads, as "uid/name: size". */
	public final List<String> logs = new ArrayList<String>();
	/** Devices that recorded an install. */
	public final List<String> installs = new ArrayList<String>();
	private int nextUid = 100001;

	private DialerActions(BackendServer server) {
		this.server = server;
	}

	public static void register(BackendServer server) {
		final DialerActions a = new DialerActions(server);
		server.on("account/reg_code", (p, b) -> a.registerCode(p));
		server.on("account/reg_check", (p, b) -> a.checkCode(p.get("phone"), p.get("code")));
		server.on("account/reg", (p, b) -> a.register(p));
		server.on("account/reset_apply", (p, b) -> a.resetApply(p));
		server.on("account/reset_check", (p, b) -> a.checkCode(p.get("account"), p.get("code")));
		server.on("account/reset_pwd", (p, b) -> a.resetPassword(p));
		server.on("account/login", (p, b) -> a.login(p));
		server.on("user/change_pwd", (p, b) -> a.changePassword(p));
		server.on("user/bind_req", (p, b) -> a.bindRequest(p));
		server.on("user/bind_submit", (p, b) -> a.bindSubmit(p));
		server.on("user/show_num", (p, b) -> a.showNumber(p));
		server.on("user/vip", (p, b) -> a.vip(p));
		server.on("user/balance", (p, b) -> a.balance(p));
		server.on("user/calltime", (p, b) -> a.callTime(p));
		server.on("call/callback", (p, b) -> a.callback(p));
		server.on("call/state", (p, b) -> a.callState(p));
		server.on("msg/list", (p, b) -> a.messages());
		server.on("msg/notice", (p, b) -> a.notice());
		server.on("config/update", (p, b) -> a.update(p));
		server.on("config/ads", (p, b) -> BackendServer.ok("").put("ads", a.absolute(a.data().getJSONObject("ads"))));
		server.on("action/get_traffic_token", (p, b) -> a.trafficToken(p));
		server.on("config/goods", (p, b) -> a.goods(p));
		server.on("action_rechargemobile", (p, b) -> a.recharge(p));
		server.on("mifi/upgrade", (p, b) -> a.mifiUpgrade(p));
		server.on("upload_log", (p, b) -> a.uploadLog(p, b));
		server.on("record_install", (p, b) -> a.recordInstall(p));
		server.on("download", (p, b) -> a.download(p.get("file")));
	}

	/** The account of a request signed with uid and pwd (encrypted password), or null. */
	public static Map<String, String> user(BackendServer server, Map<String, String> params) {
		String uid = params.get("uid");
		String pwd = decrypt(params.get("pwd"));
		for (Map.Entry<String, Map<String, String>> e : server.accounts.entrySet()) {
			Map<String, String> acc = e.getValue();
			if (e.getKey().startsWith("dialer:") && uid != null && uid.equals(acc.get("uid"))) {
				return pwd != null && pwd.equals(acc.get("password")) ? acc : null;
			}
		}
		return null;
	}

	/** Decrypts a password the app encrypted (com.gl.v100.EncryptUtil); null if it is not one. */
	static String decrypt(String enc) {
		if (enc == null) {
			return null;
		}
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(PASSWORD_KEY.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(enc)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private JSONObject data() throws Exception {
		return server.data.getJSONObject("dialer");
	}

	private Map<String, String> account(String phone) {
		return phone == null ? null : server.accounts.get("dialer:" + phone);
	}

	private static JSONObject fail(String code, String reason) {
		return BackendServer.reply(code, reason);
	}

	private static String date(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/*---------------- accounts ----------------*/

	private Object registerCode(Map<String, String> p) {
		String phone = p.get("phone");
		if (!KcActions.isPhone(phone)) {
			return fail("2", "请输入正确的手机号码");
		}
		if (account(phone) != null) {
			return fail("1", "该手机号已注册，请直接登录");
		}
		server.issueCode(phone);
		return BackendServer.ok("验证码已发送，请注意查收短信");
	}

	/** reg_check / reset_check: the code is good once; the next step presents it again. */
	private Object checkCode(String phone, String code) {
		if (!server.checkCode(phone, code)) {
			return fail("3", "验证码错误或已失效");
		}
		checkedCodes.put(phone, code);
		return BackendServer.ok("验证成功");
	}

	private boolean checkedOnce(String phone, String code) {
		return code != null && phone != null && code.equals(checkedCodes.get(phone)) && checkedCodes.remove(phone) != null;
	}

	private synchronized Object register(Map<String, String> p) throws Exception {
		String phone = p.get("phone");
		String password = decrypt(p.get("password"));
		if (account(phone) != null) {
			return fail("1", "该手机号已注册，请直接登录");
		}
		if (!checkedOnce(phone, p.get("code"))) {
			return fail("3", "验证码错误或已失效");
		}
		if (password == null || password.length() < 6) {
			return fail("4", "密码至少6位");
		}
		Map<String, String> acc = new ConcurrentHashMap<String, String>();
		acc.put("phone", phone);
		acc.put("uid", String.valueOf(nextUid++));
		acc.put("password", password);
		acc.put("balance", "0.00");
		acc.put("gift", "0.00");
		acc.put("valid_date", "");
		acc.put("vip_time", "");
		acc.put("show_status", "0");
		acc.put("show_time", "");
		acc.put("device_id", String.valueOf(p.get("device_id")));
		server.accounts.put("dialer:" + phone, acc);
		return BackendServer.ok("注册成功").put("uid", acc.get("uid"));
	}

	private Object resetApply(Map<String, String> p) {
		String phone = p.get("account");
		if (account(phone) == null) {
			return fail("5", "该手机号尚未注册");
		}
		server.issueCode(phone);
		return BackendServer.ok("验证码已发送，请注意查收短信");
	}

	private Object resetPassword(Map<String, String> p) {
		String phone = p.get("account");
		String password = decrypt(p.get("passwd"));
		Map<String, String> acc = account(phone);
		if (acc == null) {
			return fail("5", "该手机号尚未注册");
		}
		if (!checkedOnce(phone, p.get("code"))) {
			return fail("3", "验证码错误或已失效");
		}
		if (password == null || password.length() < 6) {
			return fail("4", "密码至少6位");
		}
		acc.put("password", password);
		return BackendServer.ok("密码已重置，请重新登录");
	}

	private Object login(Map<String, String> p) throws Exception {
		Map<String, String> acc = account(p.get("account"));
		String password = decrypt(p.get("passwd"));
		if (acc == null || password == null || !password.equals(acc.get("password"))) {
			return fail("6", "账号或密码错误");
		}
		return BackendServer.ok("登录成功").put("uid", acc.get("uid")).put("phone", acc.get("phone"));
	}

	private Object changePassword(Map<String, String> p) {
		Map<String, String> acc = user(server, p);
		if (acc == null) {
			return fail("7", "请先登录");
		}
		String old = decrypt(p.get("old_passwd"));
		String password = decrypt(p.get("new_passwd"));
		if (old == null || !old.equals(acc.get("password"))) {
			return fail("6", "原密码错误");
		}
		if (password == null || password.length() < 6) {
			return fail("4", "密码至少6位");
		}
		acc.put("password", password);
		return BackendServer.ok("密码修改成功");
	}

	private Object bindRequest(Map<String, String> p) {
		Map<String, String> acc = user(server, p);
		String phone = p.get("new_phone");
		if (acc == null) {
			return fail("7", "请先登录");
		}
		if (!acc.get("password").equals(decrypt(p.get("passwd")))) {
			return fail("6", "密码错误");
		}
		if (!KcActions.isPhone(phone)) {
			return fail("2", "请输入正确的手机号码");
		}
		if (account(phone) != null) {
			return fail("1", "该手机号已绑定其他账号");
		}
		pendingBinds.put(acc.get("uid"), phone);
		server.issueCode(phone);
		return BackendServer.ok("验证码已发送到新手机号");
	}

	private synchronized Object bindSubmit(Map<String, String> p) {
		Map<String, String> acc = user(server, p);
		String phone = p.get("phone");
		if (acc == null) {
			return fail("7", "请先登录");
		}
		if (phone == null || !phone.equals(pendingBinds.get(acc.get("uid")))) {
			return fail("8", "请先获取验证码");
		}
		if (!server.checkCode(phone, p.get("code"))) {
			return fail("3", "验证码错误或已失效");
		}
		pendingBinds.remove(acc.get("uid"));
		server.accounts.remove("dialer:" + acc.get("phone"));
		acc.put("phone", phone);
		server.accounts.put("dialer:" + phone, acc);
		return BackendServer.ok("手机号更换成功");
	}

	/*---------------- services ----------------*/

	/** Caller-ID display: status 0 never opened, 1 open, 2 stopped; an opening runs for a month. */
	private Object showNumber(Map<String, String> p) throws Exception {
		Map<String, String> acc = user(server, p);
		if (acc == null) {
			return fail("7", "请先登录");
		}
		String operate = p.get("operate");
		String reason;
		if ("open".equals(operate)) {
			acc.put("show_status", "1");
			acc.put("show_time", date(Calendar.MONTH, 1));
			reason = "来电显示已开通";
		} else if ("stop".equals(operate)) {
			if (!"1".equals(acc.get("show_status"))) {
				return fail("9", "来电显示未开通");
			}
			acc.put("show_status", "2");
			reason = "来电显示已关闭";
		} else if ("search".equals(operate)) {
			reason = "0".equals(acc.get("show_status")) ? "来电显示未开通" : "1".equals(acc.get("show_status")) ? "来电显示已开通" : "来电显示已关闭";
		} else {
			return fail("10", "不支持的操作");
		}
		return BackendServer.ok(reason).put("status", Integer.parseInt(acc.get("show_status")))
				.put("renewal_time", acc.get("show_time"));
	}

	private Object vip(Map<String, String> p) throws Exception {
		Map<String, String> acc = user(server, p);
		if (acc == null) {
			return fail("7", "请先登录");
		}
		return BackendServer.ok("").put("vip_time", acc.get("vip_time"));
	}

	private Object balance(Map<String, String> p) throws Exception {
		Map<String, String> acc = user(server, p);
		if (acc == null) {
			return fail("7", "请先登录");
		}
		BigDecimal basic = new BigDecimal(acc.get("balance"));
		BigDecimal gift = new BigDecimal(acc.get("gift"));
		BigDecimal total = basic.add(gift);
		BigDecimal rate = new BigDecimal(data().getString("rate"));
		return BackendServer.ok("").put("balance", total.toPlainString()).put("basicbalance", basic.toPlainString())
				.put("giftbalance", gift.toPlainString())
				.put("calltime", total.divide(rate, 0, RoundingMode.DOWN).toPlainString())
				.put("valid_date", acc.get("valid_date")).put("card_info", "账户余额：" + total.toPlainString() + "元")
				.put("packages", data().getJSONArray("packages"));
	}

	/** Minutes called this month: the stand-in places no calls, so nothing is used or saved. */
	private Object callTime(Map<String, String> p) throws Exception {
		if (user(server, p) == null) {
			return fail("7", "请先登录");
		}
		return BackendServer.ok("").put("minutes", "0").put("save", "0");
	}

	/** Records a call-back request; no call is placed. An empty balance refuses with 57; a refusal clears the earlier callee. */
	private Object callback(Map<String, String> p) {
		Map<String, String> acc = user(server, p);
		String callee = p.get("callee");
		if (acc == null) {
			return fail("7", "请先登录");
		}
		callbacks.remove(acc.get("uid")); // a refused request leaves no pending callee
		if (callee == null || callee.length() < 3) {
			return fail("8", "被叫号码不正确");
		}
		if (new BigDecimal(acc.get("balance")).add(new BigDecimal(acc.get("gift"))).signum() <= 0) {
			return fail("57", "您的余额不足，请充值后再拨打");
		}
		callbacks.put(acc.get("uid"), callee);
		return BackendServer.ok("回拨请求已受理，请注意接听来电");
	}

	private Object callState(Map<String, String> p) throws Exception {
		Map<String, String> acc = user(server, p);
		if (acc == null) {
			return fail("7", "请先登录");
		}
		String callee = callbacks.get(acc.get("uid"));
		if (callee == null) {
			return fail("9", "呼叫未成功，请稍后再试");
		}
		// The state stays fixed at "waiting" for as long as a callee is recorded, because no call
		// is ever placed; a real back-end's call state moves on as the call connects and ends.
		return BackendServer.ok("正在为您接通 " + callee + "，请注意接听来电").put("state", "waiting");
	}

	/*---------------- content ----------------*/

	private Object messages() throws Exception {
		return BackendServer.ok("").put("messages", absolute(data().getJSONArray("messages")))
				.put("pattern", data().getString("pattern")).put("show_num", data().getInt("show_num"));
	}

	private Object notice() throws Exception {
		JSONObject notice = data().optJSONObject("notice");
		if (notice == null || notice.length() == 0) {
			return fail("1", "暂无公告");
		}
		return BackendServer.ok("").put("notice", absolute(notice));
	}

	/** Upgrade info (url empty when the app's version v is current) and the published config links. */
	private Object update(Map<String, String> p) throws Exception {
		JSONObject up = data().getJSONObject("upgrade");
		String url = newer(up.getString("version"), p.get("v")) ? server.address() + "/download?file=" + up.getString("file") : "";
		return BackendServer.ok("").put("version", up.getString("version")).put("info", up.getString("info"))
				.put("mandatory", up.getString("mandatory")).put("cancel_number", up.getInt("cancel_number"))
				.put("tips_number", up.getInt("tips_number")).put("url", url)
				.put("config", absolute(data().getJSONObject("config")));
	}

	private Object trafficToken(Map<String, String> p) throws Exception {
		Map<String, String> acc = user(server, p);
		if (acc == null) {
			return fail("7", "请先登录");
		}
		// The token is just the hex form of the Java hash of uid plus password, so it is the same
		// on every request for an account; unlike a token from the real back-end, it opens no
		// traffic service.
		String token = Integer.toHexString((acc.get("uid") + acc.get("password")).hashCode());
		return BackendServer.ok("").put("token", token);
	}

	private Object goods(Map<String, String> p) throws Exception {
		JSONObject reply = BackendServer.ok("").put("goods", data().getJSONArray("goods"))
				.put("shop", absolute(data().getJSONObject("shop")));
		Map<String, String> acc = user(server, p);
		if (acc != null) {
			BigDecimal total = new BigDecimal(acc.get("balance")).add(new BigDecimal(acc.get("gift")));
			reply.put("valid_date", acc.get("valid_date")).put("card_info", "账户余额：" + total.toPlainString() + "元");
		}
		return reply;
	}

	/** Card recharge: refused unless a test marked the card valid; a valid card is used once. */
	private synchronized Object recharge(Map<String, String> p) throws Exception {
		Map<String, String> acc = user(server, p);
		if (acc == null) {
			return fail("7", "请先登录");
		}
		String yuan = p.get("cardpwd") == null ? null : validCards.remove(p.get("cardpwd"));
		if (yuan == null) {
			return fail("11", "充值卡无效或已使用");
		}
		acc.put("balance", new BigDecimal(acc.get("balance")).add(new BigDecimal(yuan)).toPlainString());
		acc.put("valid_date", date(Calendar.YEAR, 1).substring(0, 10));
		return BackendServer.ok("充值成功").put("price", yuan);
	}

	private Object mifiUpgrade(Map<String, String> p) throws Exception {
		Map<String, String> acc = user(server, p);
		if (acc == null || !acc.get("password").equals(decrypt(p.get("pwd")))) {
			return fail("7", "请先登录");
		}
		JSONObject mifi = data().getJSONObject("mifi");
		String url = newer(mifi.getString("version"), p.get("mv")) ? server.address() + "/download?file=" + mifi.getString("file") : "";
		return BackendServer.ok("").put("version", mifi.getString("version")).put("url", url);
	}

	private Object uploadLog(Map<String, String> p, byte[] body) {
		if (body.length == 0) {
			return fail("12", "日志为空");
		}
		// Only the uid, the name and the byte count are kept; the uploaded log body itself is
		// dropped, whereas a real log upload keeps the content.
		synchronized (logs) {
			logs.add(p.get("uid") + "/" + p.get("name") + ": " + body.length);
		}
		return BackendServer.ok("日志已收到");
	}

	private Object recordInstall(Map<String, String> p) {
		synchronized (installs) {
			installs.add(String.valueOf(p.get("device_id")));
		}
		return BackendServer.ok("");
	}

	/** Serves the files the upgrade answers point at (a stand-in body; nothing real to install). */
	private Object download(String file) throws Exception {
		if (file == null || !(file.equals(data().getJSONObject("upgrade").getString("file"))
				|| file.equals(data().getJSONObject("mifi").getString("file")))) {
			return null;
		}
		return ("stand-in file " + file + "\n").getBytes("UTF-8");
	}

	/** True when version a is newer than version b (dotted numbers; a missing b counts as oldest). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? num(x[i]) : 0;
			int n = i < y.length ? num(y[i]) : 0;
			if (m != n) {
				return m > n;
			}
		}
		return false;
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	/** A copy in which every string value starting with "/" points at this server. */
	private Object absolute(Object value) throws Exception {
		if (value instanceof JSONObject) {
			JSONObject in = (JSONObject) value;
			JSONObject out = new JSONObject();
			Iterator<String> keys = in.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				out.put(key, absolute(in.get(key)));
			}
			return out;
		}
		if (value instanceof JSONArray) {
			JSONArray in = (JSONArray) value;
			JSONArray out = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				out.put(absolute(in.get(i)));
			}
			return out;
		}
		if (value instanceof String && ((String) value).startsWith("/")) {
			return server.address() + value;
		}
		return value;
	}
}
