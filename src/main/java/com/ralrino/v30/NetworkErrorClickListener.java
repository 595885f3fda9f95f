package com.ralrino.v30;

import com.ralrino.activity.UGSpeicalActivity;

/** 专题页网络错误提示：打开系统网络设置 */
public class NetworkErrorClickListener extends NetworkSettingsClickListener {

	public NetworkErrorClickListener(UGSpeicalActivity activity) {
		super(activity);
	}
}
