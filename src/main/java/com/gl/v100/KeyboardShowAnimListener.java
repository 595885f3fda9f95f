/*
 * Makes the dial fragment's keyboard view visible when its slide-in animation starts, so the
 * motion is seen from the first frame; end and repeat do nothing.
 */
package com.gl.v100;

import android.view.View;
import android.view.animation.Animation;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 拨号键盘滑入：开始时显示键盘
 */
public class KeyboardShowAnimListener implements Animation.AnimationListener {
	private CzDialFragment frag;

	public KeyboardShowAnimListener(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		CzDialFragment.getKeyboard(frag).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
