/*
 * Serves two owners. Built with a dial fragment, it only opens the call-type dialog. Built with
 * the main activity, it shows fragment 1 and sets the title buttons opposite to
 * TitleLeftClickListener.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.netPhone.CzMainActivity;

/**
 * 主页标题栏右侧：
 * 由主页创建时是“联系人”，切到联系人页；
 * 由拨号页创建时是显示拨打方式的文字，打开拨打方式选择框。
 */
public class TitleRightClickListener implements View.OnClickListener {

	private CzMainActivity owner;
	private CzDialFragment fragment;

	public TitleRightClickListener(CzMainActivity owner) {
		this.owner = owner;
	}

	public TitleRightClickListener(CzDialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Exactly one of fragment and owner is set, depending on which constructor was used.
		if (fragment != null) {
			fragment.showCallTypeDialog();
			return;
		}
		owner.showOnlyFragment(1);
		owner.titleBar.getTitleLeft().setEnabled(true);
		owner.titleBar.getTitleRight().setEnabled(false);
		owner.setTitleMode(false);
		CzMainActivity.setCurrentIndex(owner, 1);
	}
}
