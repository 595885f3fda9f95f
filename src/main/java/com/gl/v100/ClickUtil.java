/*
 * Debounces clicks across the whole process using one shared timestamp. Clicks at 0, 500 and 900
 * ms return false, true and false, because a rejected click does not move the timestamp.
 */
package com.gl.v100;

/**
 * 防止连续点击。
 */
public class ClickUtil {

	/** 两次点击的最短间隔（毫秒） */
	private static final long MIN_INTERVAL = 800;
	private static long lastClickTime;

	/** 距上一次被接受的点击不到 MIN_INTERVAL 时返回 true（这次点击应忽略） */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
