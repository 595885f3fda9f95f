// Stand-in for the GDT (Tencent ads) SDK splash ad com.qq.e.ads.splash.SplashAD (SDK not served).
// There is no ad service: like the SDK, constructing it starts a fetch, and the answer is always
// "no ad", given to the listener's onNoAD on the main thread after the constructor returns.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

	/**
	 * The container stays empty; the SDK shows its ad there.
	 */
	public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "没有广告"));
			}
		});
	}
}
