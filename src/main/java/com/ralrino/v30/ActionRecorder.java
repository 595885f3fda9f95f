/*
 * Saves the current time in milliseconds under an ad's id in the private ug_action_record
 * preferences. Recording the same ad again overwrites the earlier time.
 */
package com.ralrino.v30;

import android.content.Context;

/** 本地记录用户执行过（点击、下载）的广告：广告标识 -> 时间 */
public class ActionRecorder {

	private final Context context;

	public ActionRecorder(Context context) {
		this.context = context.getApplicationContext();
	}

	public void recordAd(AdInfo info) {
		// commit writes synchronously on the calling thread. info.id must be non-null to serve as
		// the key.
		context.getSharedPreferences("ug_action_record", Context.MODE_PRIVATE).edit()
				.putLong(info.id, System.currentTimeMillis()).commit();
	}
}
