package com.gl.v100;

import android.content.Context;

/**
 * 与 CommonUtil/AppUtil 同一组操作的另一个名字，都交给它们完成。
 */
public class CzUtil {

	/** 同 AppUtil.openLink */
	public static void openPage(Context ctx, String pageCode, String extra) {
		AppUtil.openLink(ctx, pageCode, extra);
	}

	/** 同 AppUtil.openLink */
	public static void startLink(Context ctx, String pageCode, String extra) {
		AppUtil.openLink(ctx, pageCode, extra);
	}

	/** 同 CommonUtil.isValidTime */
	public static boolean isValidTime(String time) {
		return CommonUtil.isValidTime(time);
	}

	/** 同 ClickUtil.isFastClick */
	public static boolean isFastDoubleClick() {
		return ClickUtil.isFastClick();
	}
}
