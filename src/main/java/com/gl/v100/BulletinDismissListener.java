/*
 * After a bulletin dialog closes, runs the owner's upgrade check unless auto-update is off. The
 * preference counts as on when it was never set.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.netPhone.CzMainActivity;

/**
 * 公告（消息）对话框关闭后，再看是否需要提示升级（自动更新关闭时不提示）
 */
public class BulletinDismissListener implements DialogInterface.OnDismissListener {

	private CzMainActivity owner;

	public BulletinDismissListener(CzMainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (SpUtil.getBoolean(owner.context, "jkey_open_autoupdate", true)) {
			owner.checkUpgrade();
		}
	}
}
