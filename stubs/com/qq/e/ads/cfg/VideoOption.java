// Stand-in for the GDT (Tencent ads) SDK video options com.qq.e.ads.cfg.VideoOption (SDK not
// served). The stand-in plays no video, so the options are accepted and not kept.
package com.qq.e.ads.cfg;

public class VideoOption {

	public static class AutoPlayPolicy {
		public static final int WIFI = 0;
	}

	public static class Builder {

		public Builder setAutoPlayPolicy(int policy) {
			return this;
		}

		public Builder setAutoPlayMuted(boolean muted) {
			return this;
		}

		public VideoOption build() {
			return new VideoOption();
		}
	}
}
