/*
 * Click handler that starts the recharge screen, using the favourable-offer activity as the
 * intent's context. It passes no extras.
 */
package com.quadalor.activity.service;

import android.content.Intent;
import android.view.View;

import com.quadalor.activity.recharge.KcRechargeMain;

/** 立即充值 */
public class RechargeClickListener implements View.OnClickListener {
	private final KcFavourableActivity act;

	public RechargeClickListener(KcFavourableActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, KcRechargeMain.class));
	}
}
