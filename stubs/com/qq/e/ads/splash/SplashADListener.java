// Stand-in for the GDT (Tencent ads) SDK splash listener com.qq.e.ads.splash.SplashADListener
// (SDK not served).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

	void onADClicked();

	void onADDismissed();

	void onADPresent();

	void onADExposure();

	void onNoAD(AdError error);

	void onADTick(long millisLeft);
}
