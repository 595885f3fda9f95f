/*
 * Keeps process-wide state: on creation it stores the application context in a static field,
 * initializes DeviceInfoManager with a brand:model label and starts JPush. It also keeps a list of
 * registered activities that finishAll closes together, so activities must call addActivity for
 * finishAll to reach them.
 */
package com.dorlevel.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.gl.v100.AppGlobals;
import com.gl.v100.DeviceInfoManager;
import com.gl.v100.LogUtil;

import java.util.LinkedList;

/**
 * Application
 */
public class CzApplication extends Application {
	private static CzApplication instance;
	private static final String TAG = CzApplication.class.getSimpleName();
	/**
	 * 全局的Context，开发者可以直接使用
	 */
	public static Context appContext;

	@Override
	public void onCreate() {
		LogUtil.d(TAG, "onCreate()..");
		super.onCreate();
		appContext = getApplicationContext();
		// The device label is Build.BRAND and Build.MODEL joined by a colon, so brand X and model
		// Y give "X:Y".
		DeviceInfoManager.getInstance().init(appContext, Build.BRAND + ":" + Build.MODEL);
		
		//初始化极光推送
		try {
			// A push initialization failure is only printed, so application startup continues.
			JPushInterface.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static CzApplication getInstance() {
		if (instance == null)
			instance = new CzApplication();
		return instance;
	}
	
	/**
	 * 获取上下文
	 */
	public static Context getAppContext() {
		return appContext;
	}
	
	/**Activity管理*/
	private LinkedList<Activity> activityStack = new LinkedList<Activity>();
    /**
     * The list is rebuilt on demand because finishAll sets it to null.
     */
    public void addActivity(Activity a) {
        if (activityStack == null) {
            activityStack = new LinkedList<Activity>();
        }
        activityStack.add(a);
    }
    
    /**
     * 获取当前栈中Activity数量
     */
    public int getActivityCount() {
        return activityStack == null ? 0 : activityStack.size();
    }
    
	/**
	 * finish所有Activity，退出App
	 */
	public void finishAll() {
		AppGlobals.runState = 0;
		if (activityStack != null) {
			for (Activity a : activityStack) {
				if (a != null) {
					a.finish();
				}
			}
			activityStack.clear();
			// From here getActivityCount returns 0 until the next addActivity creates a new list.
			activityStack = null;
		}
	}

	public static void log(String msg){
		Log.d("dianyou",msg);
	}

}
