/*
 * Click handler that opens KcFavourableActivity, using the given recharge screen as the launch
 * context.
 */
package com.quadalor.activity.recharge;

import android.content.Intent;
import android.view.View;

import com.quadalor.activity.service.KcFavourableActivity;

/** 更多优惠 */
public class MoreDiscountClickListener implements View.OnClickListener {
	private final KcRechargeMain act;

	public MoreDiscountClickListener(KcRechargeMain act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, KcFavourableActivity.class));
	}
}
