/*
 * Lazily created process-wide singleton that records activities as they register and remembers the
 * application context of the last one added. exit() finishes them all and empties the list.
 * getCurrentActivity walks the list from newest to oldest and skips activities that are finishing,
 * returning null if none remain.
 */
package com.quadalor;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理老版本界面的列表（应用的 Application 是 CzApplication，这里只是单例）。exit() 关闭全部界面。
 */
public class KcApplication {
	private static KcApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	private Context appContext;

	public static synchronized KcApplication getInstance() {
		if (instance == null) {
			instance = new KcApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// The context is null until the first addActivity; entries are removed only by exit(), not
		// when an activity finishes.
		appContext = activity.getApplicationContext();
		activities.add(activity);
	}

	/** 最近加入的界面（授权等需要界面的地方用） */
	public Activity getCurrentActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	public Context getContext() {
		return appContext;
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
