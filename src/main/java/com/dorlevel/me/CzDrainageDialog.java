/*
 * Activity shown as a dialog with one button that finishes it.
 */
package com.dorlevel.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quadalor.R;

/**
 * 签到后弹出的推广提示，点“知道了”关闭
 */
public class CzDrainageDialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cz_drainage_dialog);
		findViewById(R.id.drainage_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whatever page started it.
				finish();
			}
		});
	}
}
