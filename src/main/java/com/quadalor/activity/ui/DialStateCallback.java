/*
 * Callback interface that receives the dial tab view when that tab is clicked again.
 */
package com.quadalor.activity.ui;

import android.view.View;

/** 再次点击拨号标签时切换拨号盘 */
public interface DialStateCallback {
	void onDialTabClick(View tabView);
}
