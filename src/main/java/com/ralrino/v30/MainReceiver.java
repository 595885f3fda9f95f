/*
 * Broadcast receiver that maps three actions onto UGMainActivity. The gone action hides the
 * loading image and then calls clearIndexBitmap; InitTask sends it after a failed first load.
 * moretotab selects the tab named by the topid extra. The wap action returns to tab 0. Other
 * actions are ignored.
 */
package com.ralrino.v30;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralrino.activity.tab.UGMainActivity;

/**
 * 游戏盒主界面的广播：gone 隐藏启动图；moretotab 按 topid 切换标签页；main.wap 回到首页标签
 */
public class MainReceiver extends BroadcastReceiver {

	private final UGMainActivity activity;

	public MainReceiver(UGMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ralrino.sample.appshop.gone".equals(action)) {
			UGMainActivity.getLoadingImage(activity).setVisibility(View.GONE);
			UGMainActivity.clearIndexBitmap(activity);
		} else if ("com.ralrino.sample.appshop.moretotab".equals(action)) {
			UGMainActivity.selectTab(activity, intent.getStringExtra("topid"));
		} else if ("com.ralrino.gameSDK.action.main.wap".equals(action)) {
			activity.getTabHost().setCurrentTab(0);
		}
	}
}
