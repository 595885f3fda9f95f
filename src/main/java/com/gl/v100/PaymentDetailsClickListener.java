package com.gl.v100;

import android.app.Activity;
import android.view.View;

import com.dorlevel.me.CzBalanceActivity;
import com.quadalor.R;

/**
 * 余额页“更多”菜单的“充值记录”：用网页页面打开服务器的充值记录页（带上用户参数）
 */
public class PaymentDetailsClickListener implements View.OnClickListener {

	private CzBalanceActivity owner;

	public PaymentDetailsClickListener(CzBalanceActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Activity activity = CzBalanceActivity.getActivity(owner);
		String url = AppUtil.buildUrl(AppConfig.urlPrefix + "user/pay_record", activity);
		WebUtil.openUrl(url, activity.getString(R.string.payment_details), activity, null);
	}
}
