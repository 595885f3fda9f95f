/*
 * Radio group listener that switches the backup page mode on every selection change, passing true
 * for backup when the right-hand switch is not checked.
 */
package com.gl.v100;

import android.widget.RadioGroup;

import com.dorlevel.bakcontact.CzBackUpContactsActivity;

/**
 * 备份/恢复切换：左边备份，右边恢复
 */
public class BackupSwitchListener implements RadioGroup.OnCheckedChangeListener {
	private CzBackUpContactsActivity owner;

	public BackupSwitchListener(CzBackUpContactsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CzBackUpContactsActivity.applyMode(owner, !CzBackUpContactsActivity.getRightSwitch(owner).isChecked());
	}
}
