/*
 * Ranking tab content holding four RankingPageView pages on one layout with ids 103 to 106, added
 * in order before initNav; UGMainActivity.selectTab relies on this order, mapping 103 to position
 * 0 through 106 to position 3.
 */
package com.ralrino.activity.tab;

import android.os.Bundle;

import com.ralrino.activity.base.UGNavBaseActivity;
import com.ralrino.v30.RankingPageView;

public class UGRankingActivity extends UGNavBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPage("最新", new RankingPageView(this, "ux_game_layout_online", "103"));
		addPage("周排行", new RankingPageView(this, "ux_game_layout_online", "104"));
		addPage("网游", new RankingPageView(this, "ux_game_layout_online", "105"));
		addPage("休闲", new RankingPageView(this, "ux_game_layout_online", "106"));
		initNav();
	}
}
