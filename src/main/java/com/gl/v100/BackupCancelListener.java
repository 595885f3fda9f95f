/*
 * Cancel button for the backup/restore progress dialog. It marks the operation cancelled,
 * dismisses and clears the dialog, and clears the owner's busy flag.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.bakcontact.CzBackUpContactsActivity;

/**
 * 备份/恢复进度框的取消按钮
 */
public class BackupCancelListener implements DialogInterface.OnClickListener {
	private CzBackUpContactsActivity owner;

	public BackupCancelListener(CzBackUpContactsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CzBackUpContactsActivity.setCancelled(owner, true);
		if (CzBackUpContactsActivity.getProgressDialog(owner) != null) {
			CzBackUpContactsActivity.getProgressDialog(owner).dismiss();
		}
		// 进度框为null时进度消息6不再继续
		CzBackUpContactsActivity.setProgressDialog(owner, null);
		owner.busy = false;
	}
}
