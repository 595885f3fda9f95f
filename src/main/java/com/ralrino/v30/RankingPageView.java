/*
 * Ranking page whose loading and layout come entirely from OnlineLayoutView, given a layout name
 * and topid.
 */
package com.ralrino.v30;

import android.app.Activity;

/** 排行页：103 最新，104 周排行，105 网游，106 休闲 */
public class RankingPageView extends OnlineLayoutView {

	public RankingPageView(Activity activity, String layoutName, String topid) {
		super(activity, layoutName, topid);
	}
}
