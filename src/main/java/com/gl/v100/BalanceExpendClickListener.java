/*
 * Opens a server web page from the balance page. The path is appended to AppConfig.urlPrefix,
 * UrlUtil adds the user parameters, and WebUtil shows the page under the given title.
 */
package com.gl.v100;

import android.app.Activity;
import android.view.View;

import com.dorlevel.me.CzBalanceActivity;
import com.quadalor.R;

/**
 * 余额页“更多”菜单的“消费记录”：用网页页面打开服务器的消费记录页（带上用户参数）
 */
public class BalanceExpendClickListener implements View.OnClickListener {

	private CzBalanceActivity owner;
	/** 服务器页面路径、页面标题 */
	private String path;
	private int titleRes;

	public BalanceExpendClickListener(CzBalanceActivity owner) {
		this(owner, "user/expend_record", R.string.balance_expend);
	}

	/**
	 * Lets the same handler open another server path with its own title.
	 */
	BalanceExpendClickListener(CzBalanceActivity owner, String path, int titleRes) {
		this.owner = owner;
		this.path = path;
		this.titleRes = titleRes;
	}

	@Override
	public void onClick(View v) {
		Activity activity = CzBalanceActivity.getActivity(owner);
		String url = UrlUtil.buildUrl(AppConfig.urlPrefix + path, activity);
		WebUtil.openUrl(url, activity.getString(titleRes), activity, null);
	}
}
