package com.quadalor.activity.ui;

/** 插件变化后重新载入分类 */
public class StartPluginReceiver extends AppInfoReceiver {

	public StartPluginReceiver(KcMoreActivity act) {
		super(act);
	}
}
