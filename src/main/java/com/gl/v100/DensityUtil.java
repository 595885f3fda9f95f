/*
 * Converts dp to pixels using the screen density.
 */
package com.gl.v100;

import android.content.Context;

/**
 * dp 与像素的换算。
 */
public class DensityUtil {

	/** dp 转像素（四舍五入） */
	public static int dip2px(Context ctx, float dp) {
		// Adding 0.5 before truncating rounds the result. At density 2.75, 10dp is 27.5 + 0.5,
		// which gives 28 pixels.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
