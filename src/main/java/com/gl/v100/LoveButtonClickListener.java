/*
 * Opens a meal's web page from the recharge list in the adapter's owning activity.
 */
package com.gl.v100;

import android.text.TextUtils;
import android.view.View;

import com.dorlevel.me.CzRechargeMealActivity;

/**
 * 热点优惠列表的“爱心”按钮：打开该套餐的网页（地址和“我”页面的爱心链接一样，是相对 AppConfig.urlPrefix 的路径）
 */
public class LoveButtonClickListener implements View.OnClickListener {

	private CzRechargeMealActivity.MealAdapter adapter;
	private String url;

	public LoveButtonClickListener(CzRechargeMealActivity.MealAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// 没有地址时按钮是隐藏的
		if (TextUtils.isEmpty(url)) {
			return;
		}
		CzRechargeMealActivity owner = CzRechargeMealActivity.MealAdapter.getOwnerActivity(adapter);
		// The path is appended to AppConfig.urlPrefix as is, so a prefix P and "m/1" give P +
		// "m/1" with no separator added.
		WebUtil.openUrl(AppConfig.urlPrefix + url, CzRechargeMealActivity.getActivity(owner), 0, null);
	}
}
