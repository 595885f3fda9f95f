/*
 * Base screen that inflates a frame with a title bar and a body area. It then sends each
 * subclass's setContentView(View) into that body instead of replacing the window content.
 */
package com.ralrino.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrino.v30.ResourceHelper;

/**
 * 带标题栏的界面框架（tv_title、lay_back、tv_gauge_info），
 * 子类的 setContentView(View) 放入框架的内容区。
 */
public class UGBaseActivity extends Activity {

	private FrameLayout bodyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View frame = ResourceHelper.inflateLayout(this, "ux_game_base_frame");
		// Calls super directly, so the frame itself is not routed through the override below.
		super.setContentView(frame);
		bodyLayout = (FrameLayout) ResourceHelper.findViewByName(this, "ux_game_base_body", frame);
	}

	@Override
	public void setContentView(View view) {
		// Removes earlier content, so each call replaces it. The call must come after
		// super.onCreate, because bodyLayout is null before that.
		bodyLayout.removeAllViews();
		bodyLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
