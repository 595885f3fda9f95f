/*
 * Thin toast wrapper. Any duration other than LENGTH_LONG, such as 0 or 5000, becomes
 * LENGTH_SHORT.
 */
package com.quadalor.base;

import android.content.Context;
import android.widget.Toast;

/** 界面提示 */
public class KcToast {
	private final Context mContext;

	public KcToast(Context context) {
		mContext = context;
	}

	public void show(String text, int duration) {
		Toast.makeText(mContext, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
