/*
 * Screen density and width in pixels, read once from the system display metrics when the class
 * loads.
 */
package com.zalrara.base.dataprovider;

import android.content.res.Resources;

/** 屏幕参数 */
public class GlobalVariables {
	public static float density = Resources.getSystem().getDisplayMetrics().density;
	public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
}
