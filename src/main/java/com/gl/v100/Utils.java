/*
 * Small static helpers that share no state. A task scan checks whether a package is the base
 * activity of any running task. A date helper keeps the leading yyyy-MM-dd part of a timestamp. A
 * bulletin helper hands the item's link to AppUtil, but only when the link is non-empty.
 */
package com.gl.v100;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 杂项工具：进程检查、公告时间显示、公告跳转。
 */
public class Utils {

	/** 该包名的应用是否在运行（有含其页面的任务） */
	public static boolean isAppRunning(Context ctx, String packageName) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every task. Only each task's base activity is compared, so a
		// package whose pages sit only above another package's base activity is not found.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 公告有效期的显示文字：取日期部分，例如 "2026-12-31 23:59:59" 显示为 "2026-12-31"。
	 */
	public static String formatDate(String time) {
		if (time == null) {
			return "";
		}
		String text = time.trim();
		// Only strings longer than ten characters are cut, and only when their first ten
		// characters parse as yyyy-MM-dd. A 19-character timestamp keeps its first 10 characters.
		// An exactly 10-character date, or a string in another layout, comes back trimmed but
		// otherwise unchanged.
		return text.length() > 10 && DateUtil.matchesFormat(text.substring(0, 10), "yyyy-MM-dd") ? text.substring(0, 10) : text;
	}

	/** 打开公告的跳转链接（没有链接时不动） */
	public static void jumpTo(BulletinItem item, Activity activity) {
		if (item != null && !CommonUtil.isEmpty(item.getLink())) {
			AppUtil.openLink(activity, item.getLink(), null);
		}
	}
}
