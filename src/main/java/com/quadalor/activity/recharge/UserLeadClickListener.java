/*
 * Shows the recharge screen's tips panel without touching the stored recharge_tip setting.
 */
package com.quadalor.activity.recharge;

import android.view.View;

/** 点推广栏显示充值提示 */
public class UserLeadClickListener implements View.OnClickListener {
	private final KcRechargeMain act;

	public UserLeadClickListener(KcRechargeMain act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.tipsLayout.setVisibility(View.VISIBLE);
	}
}
