/*
 * Broadcast receiver that asks the recharge screen to refresh its banner whatever the intent
 * holds, keeping the screen for its own lifetime.
 */
package com.quadalor.activity.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 广告图片下载好后显示 */
public class AdsReceiver extends BroadcastReceiver {
	private final KcRechargeMain act;

	public AdsReceiver(KcRechargeMain act) {
		this.act = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		act.updateBanner();
	}
}
