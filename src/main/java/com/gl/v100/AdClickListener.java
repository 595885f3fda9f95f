/*
 * Click handler for the dial page's left title image that opens the given ad with the given
 * context.
 */
package com.gl.v100;

import android.content.Context;
import android.view.View;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.item.CzAdConfigItem;

/**
 * 拨号页标题栏左侧广告图片的点击：打开广告
 */
public class AdClickListener implements View.OnClickListener {

	private Context context;
	private CzAdConfigItem item;

	public AdClickListener(CzDialFragment fragment, Context context, CzAdConfigItem item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// openAd returns without action when the item or its link is empty, so a missing ad makes
		// the click do nothing.
		AdManager.getInstance().openAd(item, context);
	}
}
