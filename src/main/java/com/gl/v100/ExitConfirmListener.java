/*
 * Logs the user out from the confirm dialog: marks the logout and blanks the stored password in
 * preferences, broadcasts ACTION_LOGOUT, closes every tracked activity, then opens the login
 * screen.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorlevel.application.CzApplication;
import com.dorlevel.me.CzUserDataActivity;
import com.dorlevel.start.CzLoginActivity;

/**
 * 退出登录确认框的“确定”按钮：记下用户已退出、清除密码、通知拨号页，关闭所有页面后回到登录页
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

	private CzUserDataActivity owner;

	public ExitConfirmListener(CzUserDataActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Activity activity = CzUserDataActivity.getActivity(owner);
		SpUtil.putBoolean(activity, SpUtil.KEY_LOGGED_OUT, true);
		SpUtil.putString(activity, "jkey_user_password", "");
		activity.sendBroadcast(new Intent(AppConfig.ACTION_LOGOUT));
		CzApplication.getInstance().finishAll();
		// The login screen is started after finishAll, so it is not among the activities that call
		// closed.
		activity.startActivity(new Intent(activity, CzLoginActivity.class));
		activity.finish();
	}
}
