/*
 * Collects app-level helpers: reading the version name, launching another installed app, routing
 * links, adding a launcher shortcut, checking stored login credentials and exiting. openLink is
 * the router. It trims the link, sends web addresses and "wap?param=" links to WebUtil, and
 * otherwise maps a page code through pageOf to an activity class. Login state is read only from
 * SpUtil keys, so it reflects what CallApi last stored, not a live server check.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.Toast;

import com.dorlevel.application.CzApplication;
import com.dorlevel.bakcontact.CzBackUpContactsActivity;
import com.dorlevel.me.CzHelpFeedActivity;
import com.dorlevel.me.CzInformationActivity;
import com.dorlevel.me.CzTaskEarnMoneyActivity;
import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.recharge.CzRechargeActivity;
import com.dorlevel.recharge.CzRechargeCompletedActivity;
import com.dorlevel.set.CzSetActivity;

/**
 * 应用级工具：版本、登录状态、快捷方式、退出，以及按页面编号/链接跳转。
 */
public class AppUtil {

	private static final String TAG = "AppUtil";

	/** 应用版本名，取不到时为 "" */
	public static String getVersionName(Context ctx) {
		try {
			String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			// versionName in the package info can be null, so it is turned into "".
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 打开已安装的应用（包名），没有安装时提示 missing */
	public static void launchApp(Activity activity, String pkg, String missing) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show();
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * 打开链接：http(s) 网址和 "wap?param={json}"（前面加 AppConfig.urlPrefix）用网页页面打开，
	 * 其他按页面编号打开应用内的页面。
	 * 页面编号："0000" 首页，"2000" 充值，"3002" 任务赚钱，"3005" 开通 VIP（充值页），"3008" 备份通讯录，
	 * "3010" 充值成功，"3011" 设置，"3015" 资费说明（帮助页），"4002" 消息中心。
	 *
	 * @param extra 交给网页页面的回调脚本，可为 null
	 */
	public static void openLink(Context ctx, String link, String extra) {
		if (CommonUtil.isEmpty(link)) {
			return;
		}
		String target = link.trim();
		if (target.startsWith("http://") || target.startsWith("https://")) {
			WebUtil.openUrl(target, "", ctx, extra);
			return;
		}
		if (target.startsWith("wap?param=")) {
			// Relative "wap?param=" links get the server prefix in front, which turns them into
			// absolute server addresses once urlPrefix has been set at startup.
			WebUtil.openUrl(AppConfig.urlPrefix + target, "", ctx, extra);
			return;
		}
		Class<?> page = pageOf(target);
		if (page == null) {
			LogUtil.i(TAG, "未知的页面编号: " + target);
			return;
		}
		Intent intent = new Intent(ctx, page);
		// Opening the home page also resets GlobalState.currentTab and the "indicator" extra to
		// the first tab. CLEAR_TOP with SINGLE_TOP reuses an existing main activity instead of
		// stacking a new one.
		if (page == CzMainActivity.class) {
			GlobalState.currentTab = 0;
			intent.putExtra("indicator", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * Returns null for unknown codes, which openLink logs and ignores; "2000" and "3005" both map
	 * to the recharge page.
	 */
	private static Class<?> pageOf(String code) {
		if ("0000".equals(code)) {
			return CzMainActivity.class;
		} else if ("2000".equals(code) || "3005".equals(code)) {
			return CzRechargeActivity.class;
		} else if ("3002".equals(code)) {
			return CzTaskEarnMoneyActivity.class;
		} else if ("3008".equals(code)) {
			return CzBackUpContactsActivity.class;
		} else if ("3010".equals(code)) {
			return CzRechargeCompletedActivity.class;
		} else if ("3011".equals(code)) {
			return CzSetActivity.class;
		} else if ("3015".equals(code)) {
			return CzHelpFeedActivity.class;
		} else if ("4002".equals(code)) {
			return CzInformationActivity.class;
		}
		return null;
	}

	/** 在桌面上建一个启动本应用的快捷方式 */
	public static void createShortcut(Context ctx, String name, int iconRes) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(ctx, SplashActivity.class);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, iconRes));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Tells the launcher not to add a second icon when one with this name already exists.
		shortcut.putExtra("duplicate", false);
		ctx.sendBroadcast(shortcut);
	}

	/** 存有账号（用户号或手机号）和密码时算已登录 */
	public static boolean isLoggedIn(Context ctx) {
		// An account can be either a user id or a phone number, but a password is always required.
		// For example, a stored phone number with no stored password counts as logged out.
		boolean hasAccount = SpUtil.getString(ctx, "jkey_user_id").length() > 0
				|| SpUtil.getString(ctx, "PREFS_PHONE_NUMBER").length() > 0;
		return hasAccount && SpUtil.getString(ctx, "jkey_user_password").length() > 0;
	}

	/** 关闭所有页面并结束进程（强制升级时不升级就退出） */
	public static void exitApp(Context ctx) {
		// Finishes every tracked activity first and then kills this process, so nothing after this
		// call runs.
		CzApplication.getInstance().finishAll();
		Process.killProcess(Process.myPid());
	}
}
