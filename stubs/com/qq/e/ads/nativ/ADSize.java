// Stand-in for the GDT (Tencent ads) SDK ad size com.qq.e.ads.nativ.ADSize (SDK not served). The
// stand-in shows no ad, so the size is accepted and not kept.
package com.qq.e.ads.nativ;

public class ADSize {

	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public ADSize(int width, int height) {
	}
}
