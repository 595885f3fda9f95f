/*
 * Adds nothing of its own: the base listener receives the server path user/pay_record and the
 * payment_details title string.
 */
package com.gl.v100;

import com.dorlevel.me.CzBalanceActivity;
import com.quadalor.R;

/**
 * 余额页“更多”菜单的“充值记录”：用网页页面打开服务器的充值记录页（带上用户参数）
 */
public class PaymentDetailsClickListener extends BalanceExpendClickListener {

	public PaymentDetailsClickListener(CzBalanceActivity owner) {
		super(owner, "user/pay_record", R.string.payment_details);
	}
}
