/*
 * Shows the invite activity's share dialog on each click; the dialog comes from the activity's
 * static accessor.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.me.CzInviteActivity;

/**
 * 邀请好友页的“邀请”按钮：打开分享对话框
 */
public class InviteButtonClickListener implements View.OnClickListener {

	private CzInviteActivity owner;

	public InviteButtonClickListener(CzInviteActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		CzInviteActivity.getShareDialog(owner).show();
	}
}
