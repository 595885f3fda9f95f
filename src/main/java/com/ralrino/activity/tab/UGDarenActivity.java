/*
 * Tab content holding two DarenPageView pages on the same layout with ids 107 and 108, added
 * through addPage before initNav; UGMainActivity.selectTab maps those ids to positions 0 and 1.
 */
package com.ralrino.activity.tab;

import android.os.Bundle;

import com.ralrino.activity.base.UGNavBaseActivity;
import com.ralrino.v30.DarenPageView;

public class UGDarenActivity extends UGNavBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPage("大家推荐", new DarenPageView(this, "ux_game_layout_online", "107"));
		addPage("达人榜", new DarenPageView(this, "ux_game_layout_online", "108"));
		initNav();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
