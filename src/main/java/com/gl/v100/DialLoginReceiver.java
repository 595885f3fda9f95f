/*
 * Turns login broadcasts into dial page actions: messages 1 and 3 go to the fragment, and logout
 * clears the input.
 */
package com.gl.v100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 拨号页的登录广播：登录中显示进度，登录成功/失败关闭进度，退出登录清空输入
 */
public class DialLoginReceiver extends BroadcastReceiver {
	private CzDialFragment frag;

	public DialLoginReceiver(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.vs.login.loading.dial".equals(action)) {
			frag.handleMessage(Message.obtain(null, 1));
		} else if (AppConfig.ACTION_LOGIN_SUCCESS.equals(action) || AppConfig.ACTION_LOGIN_FAILED.equals(action)) {
			// Success and failure both send message 3, so either outcome closes the progress.
			frag.handleMessage(Message.obtain(null, 3));
		} else if (AppConfig.ACTION_LOGOUT.equals(action)) {
			CzDialFragment.clearDialInput(frag);
		}
	}
}
