package com.gl.v100;

import android.app.Activity;

/**
 * 与 PermissionHelper 是同一个功能（个人资料页用这个名字），申请交给 PermissionHelper。
 */
public class PermissionUtil {

	private static PermissionUtil instance;

	public static PermissionUtil getInstance() {
		if (instance == null) {
			instance = new PermissionUtil();
		}
		return instance;
	}

	public void requestPermissions(Activity activity, String[] permissions, PermissionHelper.PermissionCallback callback) {
		PermissionHelper.getInstance().requestPermissions(activity, permissions, callback);
	}
}
