/*
 * Reads an activity's display metrics once at construction; getHeight returns that cached pixel
 * height without reading the display again.
 */
package com.gl.v100;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 某个页面的屏幕显示参数（不依赖全局变量是否已设置）。
 */
public class DisplayInfo {

	private DisplayMetrics metrics;

	public DisplayInfo(Activity activity) {
		metrics = ScreenUtil.getMetrics(activity);
	}

	/** 屏幕高度（像素） */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
