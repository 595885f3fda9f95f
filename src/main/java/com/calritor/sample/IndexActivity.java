/*
 * Shows a layout, initializes the SDK singleton on create, routes one view's clicks to an
 * OpenBoxClickListener bound to this activity, and exits the SDK on destroy.
 */
package com.calritor.sample;

import a.b.c.OpenBoxClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.uuwldh.R;
import com.calritor.api.UGBoxSDKApi;

public class IndexActivity extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_account_balance);

		// Passes the application context here, while exitSDK in onDestroy receives the activity
		// itself.
		UGBoxSDKApi.getInstance().initSDK(getApplicationContext());
		findViewById(R.id.weibo_point_info).setOnClickListener(new OpenBoxClickListener(this));
		
	
	}
	

	protected void onDestroy(){
		super.onDestroy();
		UGBoxSDKApi.getInstance().exitSDK(this);
	}
	


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 只有首次按下返回键时关闭页面，其他按键及重复事件均被消费 */
		if ((event.getRepeatCount() == 0) && keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			// Finishes first, then still lets the default handling see the back press.
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
}
