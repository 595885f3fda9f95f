/*
 * Writes the switch state under jkey_open_autoupdate on every change, using the settings activity
 * as context.
 */
package com.gl.v100;

import android.widget.CompoundButton;

import com.dorlevel.set.CzSetActivity;

/**
 * 设置页“自动更新”开关：存到 jkey_open_autoupdate（主页收到升级配置时读它）
 */
public class UpdateSwitchListener implements CompoundButton.OnCheckedChangeListener {

	private CzSetActivity owner;

	public UpdateSwitchListener(CzSetActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SpUtil.putBoolean(CzSetActivity.getActivity(owner), "jkey_open_autoupdate", isChecked);
	}
}
