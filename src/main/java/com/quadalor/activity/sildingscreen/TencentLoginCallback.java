/*
 * Login result callback that only writes to the log whether the token login succeeded. It updates
 * no screen.
 */
package com.quadalor.activity.sildingscreen;

import com.quadalor.base.CustomLog;
import com.quadalor.weibo.tencentutil.TencentLoginManager;

/** QQ 令牌登录的结果（界面此时已关闭，只记日志） */
public class TencentLoginCallback implements TencentLoginManager.LoginCallback {
	public TencentLoginCallback(QQloginActivity act) {
	}

	@Override
	public void onLoginResult(boolean success) {
		CustomLog.i("QQloginActivity", "token login " + (success ? "ok" : "failed"));
	}
}
