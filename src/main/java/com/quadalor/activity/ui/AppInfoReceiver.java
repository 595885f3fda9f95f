/*
 * Receiver that reloads the more-screen's categories before rebuilding its list. The order matters
 * because the list must see the fresh data.
 */
package com.quadalor.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 更多应用数据更新或插件变化后重新载入分类 */
public class AppInfoReceiver extends BroadcastReceiver {
	private final KcMoreActivity act;

	public AppInfoReceiver(KcMoreActivity act) {
		this.act = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		act.loadCategories();
		act.initListView();
	}
}
