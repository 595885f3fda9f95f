package com.ralrino.v30;

import com.ralrino.activity.tab.UGRecommActivity;

/** 加载更多按钮上的网络设置（同 NetworkSettingsClickListener） */
public class NetworkSetupClickListener extends NetworkSettingsClickListener {

	public NetworkSetupClickListener(UGRecommActivity activity) {
		super(activity);
	}
}
