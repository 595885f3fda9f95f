/*
 * Drives the game box from a host app through one lazily created instance. initSDK records the
 * application and sets login state "1". It then attaches the ad manager and downloads the box's
 * start image on a new thread. openBox sets the running flag and starts UGMainActivity from the
 * caller's activity. exitSDK detaches the ad manager, releases the session and writes login state
 * "0", reversing what initSDK set up.
 */
package com.calritor.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralrino.activity.tab.UGMainActivity;
import com.ralrino.v30.AdManager;
import com.ralrino.v30.AppCache;
import com.ralrino.v30.AppConfig;
import com.ralrino.v30.ChannelUtil;
import com.ralrino.v30.NameEncoder;
import com.ralrino.v30.ResourceHelper;
import com.ralrino.v30.SessionHelper;

import java.io.File;

/**
 * 宿主应用接入游戏盒的入口：initSDK 初始化，openBox 打开游戏盒，exitSDK 释放
 */
public class UGBoxSDKApi {

	/**
	 * Created on first getInstance call; the method is synchronized so two threads calling it
	 * first still share one instance.
	 */
	private static UGBoxSDKApi instance;

	public static synchronized UGBoxSDKApi getInstance() {
		if (instance == null) {
			instance = new UGBoxSDKApi();
		}
		return instance;
	}

	/** 初始化：登录状态、下载管理，并预取游戏盒启动图 imageindex.jpg */
	public void initSDK(final Context context) {
		// Stores the application context rather than the argument, so passing an activity here
		// does not keep that activity referenced.
		AppCache.application = (Application) context.getApplicationContext();
		ChannelUtil.setLoginState(context, "1");
		AdManager.getInstance().attach(context);
		// The download runs on its own thread so initSDK returns at once; its boolean result is
		// ignored, so a failed fetch leaves no file and no error.
		new Thread() {
			@Override
			public void run() {
				SessionHelper.download(AppConfig.serverUrl(context) + "/box/file?name=imageindex.jpg",
						new File(ResourceHelper.getInstance().getImageDir(), NameEncoder.encode("imageindex.jpg")));
			}
		}.start();
	}

	/** 打开游戏盒主界面 */
	public void openBox(Activity activity) {
		// Set before the activity starts, so the flag is already true while UGMainActivity is
		// being created.
		ChannelUtil.running = true;
		activity.startActivity(new Intent(activity, UGMainActivity.class));
	}

	/** 释放：结束会话，退出登录状态 */
	public void exitSDK(Context context) {
		AdManager.getInstance().detach(context);
		SessionHelper.release(context);
		ChannelUtil.setLoginState(context, "0");
	}
}
