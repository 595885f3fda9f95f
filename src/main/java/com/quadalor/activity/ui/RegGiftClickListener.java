/*
 * Click handler for the registration gift bar that starts KcDlogMakeMoney from the dial activity,
 * passing no extras.
 */
package com.quadalor.activity.ui;

import android.content.Intent;
import android.view.View;

import com.zalrara.base.activity.KcDlogMakeMoney;

/** 注册送分栏：显示话费到账提示 */
public class RegGiftClickListener implements View.OnClickListener {
	private final KcDialActivity act;

	public RegGiftClickListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.startActivity(new Intent(act, KcDlogMakeMoney.class));
	}
}
