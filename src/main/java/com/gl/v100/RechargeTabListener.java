/*
 * Switches the recharge page tabs. On every change it tells the activity whether the right button
 * is unchecked, ignoring checkedId.
 */
package com.gl.v100;

import android.widget.RadioGroup;

import com.dorlevel.recharge.CzRechargeActivity;

/**
 * 充值页切换：左边套餐列表，右边商城网页
 */
public class RechargeTabListener implements RadioGroup.OnCheckedChangeListener {
	private CzRechargeActivity owner;

	public RechargeTabListener(CzRechargeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CzRechargeActivity.selectTab(owner, !CzRechargeActivity.getRightRadio(owner).isChecked());
	}
}
