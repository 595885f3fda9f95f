/*
 * Opens the stored banner link in KcHtmlActivity under a fixed title; an empty stored link makes
 * the click do nothing.
 */
package com.quadalor.activity.recharge;

import android.content.Intent;
import android.view.View;

import com.quadalor.activity.KcHtmlActivity;
import com.quadalor.base.KcUserConfig;

/** 点广告图打开它的链接（bannerlinkurl） */
public class SellPhoneClickListener implements View.OnClickListener {
	private final KcRechargeMain act;

	public SellPhoneClickListener(KcRechargeMain act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		String url = KcUserConfig.getDataString(act, "bannerlinkurl");
		if (url.length() > 0) {
			act.startActivity(new Intent(act, KcHtmlActivity.class).putExtra("url", url).putExtra("title", "充值中心"));
		}
	}
}
