/*
 * Opens the card recharge screen, CzRechargeKcCardActivity, from the given recharge screen.
 */
package com.quadalor.activity.recharge;

import android.content.Intent;
import android.view.View;

import com.dorlevel.recharge.CzRechargeKcCardActivity;

/** UU 卡充值（充值卡界面，只输卡密） */
public class UuCardClickListener implements View.OnClickListener {
	private final KcRechargeMain act;

	public UuCardClickListener(KcRechargeMain act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, CzRechargeKcCardActivity.class));
	}
}
