/*
 * Holds app-wide constants, mutable brand and display settings, and a lazily loaded settings
 * table. setting first checks a JVM system property of the same name and otherwise falls back to
 * config.properties from assets, which is read once and cached in settings. serverUrl is just
 * setting("server_url"). The one-argument setting depends on appContext being set beforehand.
 * Until then, with no cached table, it returns "" and caches nothing, so a later call that has a
 * context can still load the file.
 */
package com.gl.v100;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.Properties;

/**
 * 全局配置：品牌常量、广播、默认值以及进程内的 Context/Resources（由 DeviceInfoManager.init 设置）。
 */
public class AppConfig {

	/** 广播 */
	public static final String ACTION_CALL_LOG_CHANGED = "com.dorlevel.action.calllog_changed";
	public static final String ACTION_LOGIN_SUCCESS = "com.dorlevel.action.login_success";
	public static final String ACTION_LOGIN_FAILED = "com.dorlevel.action.login_failed";
	public static final String ACTION_LOGOUT = "com.dorlevel.action.logout";

	/** 默认拨打方式："0" 回拨，"1" 直拨，"2" 智能，"3" 手动；"-1" 不显示拨号方式设置 */
	public static final String DEFAULT_DIAL_TYPE = "0";

	/** 密码加密的密钥（服务器用同一个密钥解密） */
	public static final String passwordKey = "cz_dialer_2016";

	/** 默认充值商品：bid, goods_id, recommend_flag, name, des, price(分), buy_limit, goods_type, total_flag, convert_price, pure_name, present */
	public static final String[][] defaultGoods = {
			{ "1", "40030", "1", "30元话费", "充30元送10元", "3000", "0", "1", "0", "30", "30元", "10" },
			{ "2", "40050", "0", "50元话费", "充50元送20元", "5000", "0", "1", "0", "50", "50元", "20" },
			{ "3", "40100", "0", "100元话费", "充100元送50元", "10000", "0", "1", "0", "100", "100元", "50" } };

	/** 应用标识 */
	public static String packageName = "com.quadalor";
	public static String brand = "kc";
	public static String brandName = "kc";
	public static String productName = "网络电话";
	public static String appName = "网络电话";
	/** "-1" 隐藏通话记录的标题按钮 */
	public static String callLogFlag = "0";

	/** 服务器网页地址前缀（存储的相对链接前面加上它），启动时由 DeviceInfoManager.init 设为 serverUrl() + "/" */
	public static String urlPrefix = "";
	/** 以它开头的外部 Uri 按网页打开 */
	public static String webPrefix = "http";
	public static String adSpaceScheme = "";

	/** 进程内的 Context/Resources */
	public static Context appContext;
	public static Resources resources;

	/** 由启动页从 config.properties 读入 */
	public static boolean hideBalance = true;
	public static boolean showWeixinContact = true;
	public static String inviteCount = "5";
	public static String versionName = "";
	public static boolean showBalanceLayoutA = true;

	/**
	 * Cached properties. Null until the first lookup that has a context; after that it is never
	 * reloaded.
	 */
	private static Properties settings;

	/** 拨号服务器地址：系统属性 server_url 优先，否则读 config.properties */
	public static String serverUrl() {
		return setting("server_url");
	}

	/** 读取配置项：同名的系统属性优先 */
	public static String setting(String key) {
		return setting(appContext, key);
	}

	/** 读取配置项（ctx 用来打开 assets）：同名的系统属性优先 */
	public static String setting(Context ctx, String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		// If the asset is missing or unreadable, the empty Properties is still cached, so every
		// later lookup returns "" without retrying.
		if (settings == null && ctx != null) {
			Properties pro = new Properties();
			try {
				InputStream in = ctx.getAssets().open("config.properties");
				pro.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			settings = pro;
		}
		// Missing keys yield "" rather than null.
		return settings == null ? "" : settings.getProperty(key, "");
	}
}
