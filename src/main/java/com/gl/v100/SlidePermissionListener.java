/*
 * Permission callback for the guide page: granting does nothing, and denial shows a warning toast
 * with the activity as context.
 */
package com.gl.v100;

import android.widget.Toast;

import com.dorlevel.netPhone.SlideActivity;

/**
 * 引导页权限申请（录音、存储、通话记录）的结果：被拒绝时提示，跳转仍由引导页决定
 */
public class SlidePermissionListener implements PermissionHelper.PermissionCallback {

	private SlideActivity owner;

	public SlidePermissionListener(SlideActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onGranted() {
	}

	@Override
	public void onDenied(String[] deniedPermissions) {
		Toast.makeText(owner, "未授予所需权限，通话和通话记录等功能可能无法正常使用", Toast.LENGTH_SHORT).show();
	}
}
