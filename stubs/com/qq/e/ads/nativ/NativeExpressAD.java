// Stand-in for the GDT (Tencent ads) SDK native express ad com.qq.e.ads.nativ.NativeExpressAD (SDK
// not served). There is no ad service: loadAD always answers "no ad" through the listener's onNoAD,
// on the main thread after the call returns, so the callers' no-ad paths run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

	public interface NativeExpressADListener {

		void onADClicked(NativeExpressADView view);

		void onADCloseOverlay(NativeExpressADView view);

		void onADClosed(NativeExpressADView view);

		void onADExposure(NativeExpressADView view);

		void onADLeftApplication(NativeExpressADView view);

		void onADLoaded(List<NativeExpressADView> views);

		void onADOpenOverlay(NativeExpressADView view);

		void onNoAD(AdError error);

		void onRenderFail(NativeExpressADView view);

		void onRenderSuccess(NativeExpressADView view);
	}

	private NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
		this.listener = listener;
	}

	public void setVideoOption(VideoOption option) {
	}

	/**
	 * count is ignored here, while the GDT SDK requests that many ads.
	 */
	public void loadAD(int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "没有广告"));
			}
		});
	}
}
