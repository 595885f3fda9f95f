/*
 * Holds the screen size in pixels in static fields. They start from the system display metrics
 * when the class loads. init overwrites them with the metrics of a given activity's default
 * display.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）。开始时取系统的显示参数，启动页调用 init 后按启动页窗口的显示参数更新。
 */
public class ScreenUtil {

	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	/** 按这个页面的显示参数更新屏幕尺寸 */
	public static void init(Activity activity) {
		DisplayMetrics dm = getMetrics(activity);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/** 页面所在屏幕的显示参数 */
	public static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics object in place from the window's default display.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
