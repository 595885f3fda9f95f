/*
 * Camera permission callback for the profile page: success does nothing, and denial shows a toast
 * on the activity from getActivity.
 */
package com.gl.v100;

import android.widget.Toast;

import com.dorlevel.me.CzUserDataActivity;

/**
 * 个人资料页相机权限申请的结果：被拒绝时提示不能拍照设置头像
 */
public class UserDataPermissionCallback implements PermissionHelper.PermissionCallback {

	private CzUserDataActivity owner;

	public UserDataPermissionCallback(CzUserDataActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onGranted() {
	}

	@Override
	public void onDenied(String[] deniedPermissions) {
		Toast.makeText(CzUserDataActivity.getActivity(owner), "未授予相机权限，无法拍照设置头像", Toast.LENGTH_SHORT).show();
	}
}
