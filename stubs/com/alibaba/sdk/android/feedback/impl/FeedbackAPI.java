// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which
// is not served. There is no feedback service: init keeps nothing and openFeedbackActivity opens
// nothing (and never throws).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

	public static void init(Application application, String appKey) {
	}

	public static void openFeedbackActivity() {
	}
}
