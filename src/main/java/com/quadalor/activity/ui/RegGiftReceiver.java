/*
 * Broadcast receiver that, on any broadcast it gets, calls the dial activity's initUserLead to
 * rebuild the promotion bar. It never reads the intent.
 */
package com.quadalor.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 绑定成功后刷新推广栏 */
public class RegGiftReceiver extends BroadcastReceiver {
	private final KcDialActivity act;

	public RegGiftReceiver(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		act.initUserLead();
	}
}
