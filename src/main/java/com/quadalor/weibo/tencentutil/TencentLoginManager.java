/*
 * Singleton that reports login success straight to the callback when the token is non-null and
 * non-empty. It makes no network call and stores nothing.
 */
package com.quadalor.weibo.tencentutil;

/** 记下 QQ 授权得到的令牌 */
public class TencentLoginManager {
	private static TencentLoginManager instance;

	public interface LoginCallback {
		void onLoginResult(boolean success);
	}

	public static synchronized TencentLoginManager getInstance() {
		if (instance == null) {
			instance = new TencentLoginManager();
		}
		return instance;
	}

	public void loginWithToken(String accessToken, LoginCallback callback) {
		// The callback runs on the caller's thread before loginWithToken returns; a null callback
		// throws.
		callback.onLoginResult(accessToken != null && accessToken.length() > 0);
	}
}
