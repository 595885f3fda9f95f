/*
 * A page view that reuses OnlineLayoutView unchanged; the topid passed in selects which list it
 * loads.
 */
package com.ralrino.v30;

import android.app.Activity;

/** 达人页：107 大家推荐，108 达人榜 */
public class DarenPageView extends OnlineLayoutView {

	public DarenPageView(Activity activity, String layoutName, String topid) {
		super(activity, layoutName, topid);
	}
}
