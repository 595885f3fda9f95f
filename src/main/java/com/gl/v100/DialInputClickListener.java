/*
 * Clicking the dial input brings back the custom keypad if it is hidden.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 点击号码输入框：键盘隐藏时显示键盘
 */
public class DialInputClickListener implements View.OnClickListener {
	private CzDialFragment frag;

	public DialInputClickListener(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		// The check makes a click while the keypad is shown do nothing.
		if (!CzDialFragment.isKeyboardShown()) {
			frag.setKeyboardVisible(true);
		}
	}
}
