/*
 * Switches the main page to fragment 0. Disabling the left button and enabling the right one keeps
 * only the other tab's button clickable, and setCurrentIndex records index 0.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.netPhone.CzMainActivity;

/**
 * 主页标题栏的“通话记录”：切回拨号页
 */
public class TitleLeftClickListener implements View.OnClickListener {

	private CzMainActivity owner;

	public TitleLeftClickListener(CzMainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showOnlyFragment(0);
		owner.titleBar.getTitleLeft().setEnabled(false);
		owner.titleBar.getTitleRight().setEnabled(true);
		owner.setTitleMode(true);
		CzMainActivity.setCurrentIndex(owner, 0);
	}
}
