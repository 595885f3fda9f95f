/*
 * Shows a push notification's title and alert text, read from the launching intent's extras under
 * JPushInterface keys.
 */
package com.dorlevel.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quadalor.R;

/**
 * 显示极光推送消息的标题和内容（没有jpushUrl的推送）
 */
public class JPushActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpush_layout);
		Bundle bundle = getIntent().getExtras();
		// Without extras the layout's default texts stay; a missing key yields null, which
		// TextView shows as empty.
		if (bundle != null) {
			((TextView) findViewById(R.id.jpush_title)).setText(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			((TextView) findViewById(R.id.jpush_content)).setText(bundle.getString(JPushInterface.EXTRA_ALERT));
		}
	}
}
