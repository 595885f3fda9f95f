/*
 * Switches the main page's fragments when a bottom tab is chosen and keeps the dial keyboard, the
 * title bar and the found red dot in step with the choice.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.widgets.FragmentIndicator;

/**
 * 主页底部标签的切换：0 拨号，1 联系人，2 发现，3 我，4 MiFi。
 * 正在拨号页时再点拨号标签，收起或展开拨号键盘。
 */
public class MainIndicateListener implements FragmentIndicator.OnIndicateListener {

	private CzMainActivity owner;

	public MainIndicateListener(CzMainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onIndicate(View v, int which) {
		CzDialFragment dialFragment = (CzDialFragment) owner.fragments[0];
		// Only a second tap on the dial tab, with both the indicator and the shown page already at
		// 0, toggles the keyboard and returns without switching.
		if (which == 0 && owner.currentIndicator == 0 && CzMainActivity.getCurrentIndex(owner) == 0) {
			boolean isOpen = !CzDialFragment.isKeyboardShown();
			dialFragment.sendIndicatorMessage(isOpen, 0);
			owner.indicator.setTabImageFouse(isOpen);
			return;
		}
		owner.showFragment(which);
		owner.currentIndicator = which;
		GlobalState.currentTab = which;
		// 拨号和联系人两页共用标题栏，标题栏的切换按钮跟着变
		if (which == 0) {
			new TitleLeftClickListener(owner).onClick(v);
			// After switching back to dial, the tab highlight follows the keyboard state.
			owner.indicator.setTabImageFouse(CzDialFragment.isKeyboardShown());
		} else if (which == 1) {
			new TitleRightClickListener(owner).onClick(v);
		}
		if (which != 0) {
			// 离开拨号页时清空输入
			dialFragment.sendIndicatorMessage(false, which);
		}
		if (which == 2) {
			// 看过发现页，当天不再显示发现红点
			SpUtil.putBoolean(owner.context, "JKEY_BOTTOM_FOUND", false);
			owner.indicator.isShowFoundRedHot(false, "");
		}
	}
}
