/*
 * Handles a click on the dial page's pop-up ad. onClick stores false under the show key, then
 * opens the ad through AdManager, and finally hides the ad view. The flag is written before the ad
 * is opened.
 */
package com.gl.v100;

import android.content.Context;
import android.view.View;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.item.CzAdConfigItem;

/**
 * 拨号页弹出广告的点击：打开广告并隐藏，记下不再弹出（有新的广告时间戳时拨号页会重新打开）
 */
public class PopAdClickListener implements View.OnClickListener {

	private Context context;
	private CzAdConfigItem item;
	private View adView;
	/** 记下不再弹出的SP键 */
	private String showKey;

	public PopAdClickListener(CzDialFragment fragment, Context context, CzAdConfigItem item, View adView) {
		this(context, item, adView, "JKEY_DIALPOP_SHOW");
	}

	/**
	 * Takes the SP key directly; the public constructor fixes it to JKEY_DIALPOP_SHOW.
	 */
	PopAdClickListener(Context context, CzAdConfigItem item, View adView, String showKey) {
		this.context = context;
		this.item = item;
		this.adView = adView;
		this.showKey = showKey;
	}

	@Override
	public void onClick(View v) {
		SpUtil.putBoolean(context, showKey, false);
		AdManager.getInstance().openAd(item, context);
		adView.setVisibility(View.GONE);
	}
}
