/*
 * Main-thread handler that updates the download count button of UGMainActivity.
 */
package com.ralrino.v30;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ralrino.activity.tab.UGMainActivity;

/** 下载数量栏：what 0 显示总数 arg1，what 1 隐藏 */
public class MainHandler extends Handler {

	private final UGMainActivity activity;

	public MainHandler(UGMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Button button = UGMainActivity.getDownButton(activity);
		// Messages that arrive while the button is null are dropped.
		if (button == null) {
			return;
		}
		if (msg.what == 0) {
			// arg1 is shown as plain text, so arg1 3 shows "3". Any what other than 0 or 1 is
			// ignored.
			button.setText(String.valueOf(msg.arg1));
			button.setVisibility(View.VISIBLE);
		} else if (msg.what == 1) {
			button.setVisibility(View.GONE);
		}
	}
}
