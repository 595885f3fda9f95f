// Stand-in for the GDT (Tencent ads) SDK ad view com.qq.e.ads.nativ.NativeExpressADView (SDK not
// served). The stand-in never loads an ad, so no such view is ever handed out; the type is here for
// the listener and the callers' fields.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

	public NativeExpressADView(Context context) {
		super(context);
	}

	public void render() {
	}

	public void destroy() {
	}
}
