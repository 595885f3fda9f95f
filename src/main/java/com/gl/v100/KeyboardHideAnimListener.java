/*
 * Hides the dial fragment's keyboard view only after its slide-out animation ends, so the keyboard
 * stays visible while it animates away; start and repeat do nothing.
 */
package com.gl.v100;

import android.view.View;
import android.view.animation.Animation;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 拨号键盘滑出：结束时隐藏键盘
 */
public class KeyboardHideAnimListener implements Animation.AnimationListener {
	private CzDialFragment frag;

	public KeyboardHideAnimListener(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		CzDialFragment.getKeyboard(frag).setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
