/*
 * TabActivity base that, on create, inflates the game-box main layout by resource name and sets it
 * as the content view.
 */
package com.ralrino.activity.base;

import android.app.TabActivity;
import android.os.Bundle;

import com.ralrino.v30.ResourceHelper;

/**
 * 游戏盒主界面框架：标题栏（返回、标题、下载数量栏）、标签页和启动图
 */
@SuppressWarnings("deprecation")
public class UGBaseTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.inflateLayout(this, "ux_game_main_tab"));
	}
}
