package com.gl.v100;

import android.content.Context;
import android.view.View;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.item.CzAdConfigItem;

/**
 * 拨号页弹出广告的点击：打开广告并隐藏，记下不再弹出（有新的广告时间戳时拨号页会重新打开）
 */
public class PopAdClickListener implements View.OnClickListener {

	private CzDialFragment fragment;
	private Context context;
	private CzAdConfigItem item;
	private View adView;

	public PopAdClickListener(CzDialFragment fragment, Context context, CzAdConfigItem item, View adView) {
		this.fragment = fragment;
		this.context = context;
		this.item = item;
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		SpUtil.putBoolean(context, "JKEY_DIALPOP_SHOW", false);
		AdManager.getInstance().openAd(item, context);
		adView.setVisibility(View.GONE);
	}
}
