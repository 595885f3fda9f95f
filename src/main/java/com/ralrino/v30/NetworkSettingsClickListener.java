/*
 * Click handler that opens the system wireless settings screen from the given activity through
 * Settings.ACTION_WIRELESS_SETTINGS.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** 打开系统网络设置 */
public class NetworkSettingsClickListener implements View.OnClickListener {

	private final Activity activity;

	public NetworkSettingsClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
