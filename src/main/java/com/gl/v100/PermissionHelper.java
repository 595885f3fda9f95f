/*
 * Runs runtime permission requests for an activity and reports the outcome through
 * PermissionCallback. requestPermissions filters out permissions already granted, then adds a
 * headless RequestFragment. That fragment issues the system request in onCreate, and in
 * onRequestPermissionsResult it removes itself before calling onGranted or onDenied. Only one
 * fragment can be pending per activity, found by FRAGMENT_TAG, so a second call made while one is
 * pending is dropped without any callback.
 */
package com.gl.v100;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 运行时权限申请（API 23 起）。只申请尚未授予的权限；结果由一个不显示界面的 Fragment 接收，
 * 因为调用的页面自己不处理 onRequestPermissionsResult。全部已授予时直接回调 onGranted。
 */
public class PermissionHelper {

	/** 申请结果的回调 */
	public interface PermissionCallback {
		/** 申请的权限全部已授予 */
		void onGranted();

		/** 有权限被拒绝 */
		void onDenied(String[] deniedPermissions);
	}

	/**
	 * Tag that marks the pending request fragment; while it is present, a request is still waiting
	 * for its results.
	 */
	private static final String FRAGMENT_TAG = "com.gl.v100.PermissionHelper";
	private static PermissionHelper instance;

	/**
	 * Lazily created shared instance; the object holds no state of its own, so every caller can
	 * use the same one.
	 */
	public static PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
		ArrayList<String> missing = new ArrayList<String>();
		// Below API 23 permissions are granted at install, so nothing is added and the callback
		// fires at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		// Also covers an empty permissions array, which counts as all granted.
		if (missing.size() == 0) {
			callback.onGranted();
			return;
		}
		FragmentManager manager = activity.getFragmentManager();
		// 上一次申请还没有结果时不再重复申请
		if (manager.findFragmentByTag(FRAGMENT_TAG) != null) {
			return;
		}
		RequestFragment fragment = new RequestFragment();
		// Only the missing permissions are requested, so the denied list can never name one that
		// was already granted.
		fragment.permissions = missing.toArray(new String[missing.size()]);
		fragment.callback = callback;
		// commitAllowingStateLoss lets the add go through even after the activity has saved its
		// state.
		manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
	}

	/** 代替页面发出申请并接收结果，收到结果后移除自己 */
	public static class RequestFragment extends Fragment {

		/**
		 * Set by requestPermissions before the fragment is added and not saved, so an instance the
		 * system restores has both fields null.
		 */
		String[] permissions;
		PermissionCallback callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (permissions == null) {
				// 页面重建后恢复的实例，已没有回调
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			// The request code is fixed because each fragment carries only one request.
			requestPermissions(permissions, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			ArrayList<String> denied = new ArrayList<String>();
			// grantResults runs parallel to permissions; any entry that is not PERMISSION_GRANTED
			// is collected as denied.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					denied.add(permissions[i]);
				}
			}
			// Removed before the callback runs, so a callback that starts a new request finds no
			// pending tag and is not dropped.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (denied.size() == 0) {
				callback.onGranted();
			} else {
				callback.onDenied(denied.toArray(new String[denied.size()]));
			}
		}
	}
}
