/*
 * Click handler for a host screen that opens the game box through the UGBoxSDKApi singleton,
 * passing along the activity it was built with.
 */
package a.b.c;

import android.app.Activity;
import android.view.View;

import com.calritor.api.UGBoxSDKApi;

/** 宿主界面上打开游戏盒的点击 */
public class OpenBoxClickListener implements View.OnClickListener {

	private final Activity activity;

	public OpenBoxClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UGBoxSDKApi.getInstance().openBox(activity);
	}
}
