/*
 * Stand-in actions of the older version's back-end (com.quadalor KcCoreService / KcHttpTools): part of BackendServer (see there).
 * Its actions sit under "kc/" (kc_server_url = <address>/kc), apart from the dialer's actions of the same names.
 * Accounts live in server.accounts under "kc:<uid>" (uid, mobile, passwd, openid, balance in fen, caller-ID status).
 * The registration type, goods list and new-account gift come from the "kc" section of backend-data.json. Nothing is
 * called or paid: the voice code is issued with server.issueCode (printed, no call placed) and payment is refused.
 */
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Maps each kc/ action to a handler that takes the request parameters p and answers through
 * BackendServer.ok or a reply code: -1 for a bad code, missing token, short balance or refused
 * payment, -2 when the uid and pwd pair matches no account, -3 for a malformed phone or unopened
 * caller-ID, and -4 for an unknown operation. newAccount returns an existing kc: account whose
 * field already holds the value, so it makes a new one only otherwise, with the next uid from
 * 80001, a random six-digit password and the configured gift as its balance.
 */
public class KcActions {
	private final BackendServer server;
	private int nextUid = 80001;

	private KcActions(BackendServer server) {
		this.server = server;
	}

	public static void register(BackendServer server) {
		final KcActions a = new KcActions(server);
		server.on("kc/config/reg_type", (p, b) -> BackendServer.ok("").put("reg_bind_type", a.kc().getString("reg_bind_type")));
		server.on("kc/config/goods", (p, b) -> BackendServer.ok("").put("goods", a.kc().getJSONArray("goods"))
				.put("flag", a.kc().getString("goods_flag")));
		server.on("kc/account/cb_code", (p, b) -> a.voiceCode(p));
		server.on("kc/account/cb_reg", (p, b) -> a.voiceRegister(p));
		server.on("kc/user/bind_req", (p, b) -> a.bindRequest(p));
		server.on("kc/user/bind_submit", (p, b) -> a.bindSubmit(p));
		server.on("kc/account/thrid_login", (p, b) -> a.thirdLogin(p));
		server.on("kc/user/thrid_bind", (p, b) -> a.thirdBind(p));
		server.on("kc/user/show_num", (p, b) -> a.showNumber(p));
		server.on("kc/user/balance", (p, b) -> a.balance(p));
		server.on("kc/recharge/pay", (p, b) -> BackendServer.reply("-1", "支付未开通，请稍后再试"));
	}

	JSONObject kc() throws Exception {
		return server.data.getJSONObject("kc");
	}

	/** The account of uid when pwd matches it, else null. */
	Map<String, String> account(Map<String, String> p) {
		Map<String, String> acc = server.accounts.get("kc:" + p.get("uid"));
		return acc != null && acc.get("passwd").equals(p.get("pwd")) ? acc : null;
	}

	synchronized Map<String, String> newAccount(String key, String value) throws Exception {
		for (Map.Entry<String, Map<String, String>> e : server.accounts.entrySet()) {
			if (e.getKey().startsWith("kc:") && value.equals(e.getValue().get(key))) {
				return e.getValue();
			}
		}
		Map<String, String> acc = new ConcurrentHashMap<String, String>();
		acc.put("uid", String.valueOf(nextUid++));
		acc.put("passwd", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
		acc.put("mobile", "");
		acc.put("openid", "");
		acc.put(key, value);
		acc.put("balance", kc().getString("reg_gift_fen"));
		acc.put("show_status", "0");
		acc.put("renew_flag", "1");
		acc.put("renewal_time", "");
		server.accounts.put("kc:" + acc.get("uid"), acc);
		return acc;
	}

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	JSONObject voiceCode(Map<String, String> p) {
		if (!isPhone(p.get("phone"))) {
			return BackendServer.reply("-3", "手机号码格式错误");
		}
		server.issueCode(p.get("phone"));
		return BackendServer.ok("验证码已发出，请注意接听来电");
	}

	JSONObject voiceRegister(Map<String, String> p) throws Exception {
		if (!server.checkCode(p.get("phone"), p.get("code"))) {
			return BackendServer.reply("-1", "验证码错误，请重新获取");
		}
		Map<String, String> acc = newAccount("mobile", p.get("phone"));
		return BackendServer.ok("恭喜您，注册成功！").put("uid", acc.get("uid")).put("mobile", acc.get("mobile"))
				.put("passwd", acc.get("passwd"));
	}

	JSONObject bindRequest(Map<String, String> p) {
		if (p.get("uid") != null && account(p) == null) {
			return BackendServer.reply("-2", "账号验证失败，请重新登录");
		}
		if (!isPhone(p.get("new_phone"))) {
			return BackendServer.reply("-3", "手机号码格式错误");
		}
		server.issueCode(p.get("new_phone"));
		return BackendServer.ok("验证码已发出");
	}

	JSONObject bindSubmit(Map<String, String> p) {
		Map<String, String> acc = account(p);
		if (p.get("uid") != null && acc == null) {
			return BackendServer.reply("-2", "账号验证失败，请重新登录");
		}
		if (!server.checkCode(p.get("new_phone"), p.get("code"))) {
			return BackendServer.reply("-1", "验证码错误，请重新输入");
		}
		if (acc != null) {
			acc.put("mobile", p.get("new_phone"));
		}
		return BackendServer.ok("绑定成功");
	}

	static String openid(String token) {
		return "qq" + Integer.toHexString(token.hashCode());
	}

	JSONObject thirdLogin(Map<String, String> p) throws Exception {
		String token = p.get("token");
		if (token == null || token.isEmpty()) {
			return BackendServer.reply("-1", "QQ授权失败，请重新授权");
		}
		Map<String, String> acc = newAccount("openid", openid(token));
		return BackendServer.ok("QQ登录成功").put("uid", acc.get("uid")).put("pwd", acc.get("passwd"))
				.put("is_qq_vip", 0).put("openid", acc.get("openid"));
	}

	JSONObject thirdBind(Map<String, String> p) throws Exception {
		Map<String, String> acc = account(p);
		String token = p.get("token");
		if (acc == null) {
			return BackendServer.reply("-2", "账号验证失败，请重新登录");
		}
		if (token == null || token.isEmpty()) {
			return BackendServer.reply("-1", "QQ授权失败，请重新授权");
		}
		acc.put("openid", openid(token));
		return BackendServer.ok("QQ绑定成功").put("is_qq_vip", 0).put("openid", acc.get("openid"));
	}

	/** 余额: the stored fen as yuan. */
	JSONObject balance(Map<String, String> p) throws Exception {
		Map<String, String> acc = account(p);
		if (acc == null) {
			return BackendServer.reply("-2", "账号验证失败，请重新登录");
		}
		return BackendServer.ok("").put("balance",
				BigDecimal.valueOf(Long.parseLong(acc.get("balance")), 2).toPlainString());
	}

	/** 来电显示: status 0 never/expired, 1 open, 2 closed; flag 1 renewal off, 2 on; opening costs 600 fen. */
	JSONObject showNumber(Map<String, String> p) throws Exception {
		Map<String, String> acc = account(p);
		if (acc == null) {
			return BackendServer.reply("-2", "账号验证失败，请重新登录");
		}
		synchronized (acc) {
			String op = String.valueOf(p.get("operate"));
			String status = acc.get("show_status");
			if (op.equals("open")) {
				int balance = Integer.parseInt(acc.get("balance"));
				if (balance < 600) {
					return BackendServer.reply("-1", "余额不足，请先充值");
				}
				acc.put("balance", String.valueOf(balance - 600));
				Calendar until = Calendar.getInstance();
				until.add(Calendar.MONTH, 1);
				acc.put("renewal_time", new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()));
				acc.put("show_status", "1");
				acc.put("renew_flag", "2");
			} else if (op.equals("cancel") || op.equals("recover")) {
				if (status.equals("0")) {
					return BackendServer.reply("-3", "来电显示未开通");
				}
				acc.put("renew_flag", op.equals("cancel") ? "1" : "2");
			} else if (op.equals("stop")) {
				if (!status.equals("1")) {
					return BackendServer.reply("-3", "来电显示未开通");
				}
				acc.put("show_status", "2");
				acc.put("renew_flag", "1");
			} else if (!op.equals("search")) {
				return BackendServer.reply("-4", "未知操作");
			}
			return BackendServer.ok("操作成功").put("status", acc.get("show_status")).put("flag", acc.get("renew_flag"))
					.put("renewal_time", acc.get("renewal_time"));
		}
	}
}
