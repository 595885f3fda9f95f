// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which is not served.
// No push service exists here: init and the life-cycle calls do nothing, and the device has no
// registration id. The extras constants are the Bundle keys JPush puts into a notification intent.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Bundle key of the notification text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** Bundle key of the notification title. */
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Without the push service the device is never registered: always "". */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
