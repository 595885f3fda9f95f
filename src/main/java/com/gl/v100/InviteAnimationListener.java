/*
 * Opens the invite page's share dialog when the final count animation ends.
 */
package com.gl.v100;

import android.view.animation.Animation;

import com.dorlevel.me.CzInviteActivity;

/**
 * 邀请好友页最后一个新增邀请数字的动画：动画结束后打开分享对话框，继续邀请
 */
public class InviteAnimationListener implements Animation.AnimationListener {

	private CzInviteActivity owner;

	public InviteAnimationListener(CzInviteActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A finishing activity no longer has a usable window, so the dialog is skipped then.
		if (!owner.isFinishing()) {
			CzInviteActivity.getShareDialog(owner).show();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
