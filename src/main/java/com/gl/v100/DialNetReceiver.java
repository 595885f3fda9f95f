/*
 * Connects dial-page broadcasts to the fragment: one dials the typed number, the other shows a
 * short no-network toast.
 */
package com.gl.v100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorlevel.fragment.CzDialFragment;
import com.quadalor.R;

/**
 * 拨号页的网络和拨打广播：没有网络时提示，"action_dial_phone"拨打输入的号码
 */
public class DialNetReceiver extends BroadcastReceiver {
	private CzDialFragment frag;

	public DialNetReceiver(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_dial_phone".equals(action)) {
			// Dials whatever the fragment currently holds in its input.
			frag.dialNumber();
		} else if ("action_no_network".equals(action)) {
			// The text comes from the fragment's resources through
			// CzDialFragment.getDialResources.
			Toast.makeText(context, CzDialFragment.getDialResources(frag).getString(R.string.dial_no_network),
					Toast.LENGTH_SHORT).show();
		}
	}
}
