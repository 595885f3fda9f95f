/*
 * Hides the recharge tips panel and stores recharge_tip as true, so the choice persists across
 * restarts.
 */
package com.quadalor.activity.recharge;

import android.view.View;

import com.quadalor.base.KcUserConfig;

/** 点提示后隐藏，以后不再自动显示 */
public class TipsClickListener implements View.OnClickListener {
	private final KcRechargeMain act;

	public TipsClickListener(KcRechargeMain act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.tipsLayout.setVisibility(View.GONE);
		KcUserConfig.setData(act, "recharge_tip", true);
	}
}
