/*
 * Lets the user pick one of three dial types, stored in KcUserConfig under "userDialValue" as "0",
 * "1" or "2". onCreate reads the stored value, treats an empty one as "0" and marks the matching
 * icon. onClick stores the tapped choice and redraws the marks. The helper screen of
 * KcCallDisplayActivity writes the same key with the same three values.
 */
package com.quadalor.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.base.KcUserConfig;
import com.umeng.analytics.MobclickAgent;
import com.uuwldh.R;

/**
 * 功 能： 设置默认拨打方式界面
 * */
public class KcDialSettingActivity extends KcBaseActivity implements
		View.OnClickListener {
	// 拨号方式相关
	private LinearLayout defaultTypeLayout;
	private LinearLayout directTypeLayout;
	private LinearLayout intelligenceTypeLayout;
	private ImageButton defaultIcon;
	private ImageButton directIcon;
	private ImageButton intelligenceIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_dial_setting);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.title_back_jt);
		mTitleTextView.setText("拨打设置");
		defaultTypeLayout = (LinearLayout) findViewById(R.id.dial_def_type);
		directTypeLayout = (LinearLayout) findViewById(R.id.dial_direct_type);
		intelligenceTypeLayout = (LinearLayout) findViewById(R.id.dial_intelligence_type);
		defaultIcon = (ImageButton) findViewById(R.id.select_diasetting_defalut_icon);
		directIcon = (ImageButton) findViewById(R.id.select_diasetting_direct_icon);
		intelligenceIcon = (ImageButton) findViewById(R.id.select_diasetting_intelligence_icon);

		// Icons and rows both route to onClick, so a tap on either part of a row selects it.
		defaultIcon.setOnClickListener(this);
		directIcon.setOnClickListener(this);
		intelligenceIcon.setOnClickListener(this);

		defaultTypeLayout.setOnClickListener(this);
		directTypeLayout.setOnClickListener(this);
		intelligenceTypeLayout.setOnClickListener(this);

		String userDialValue = KcUserConfig.getDataString(mContext,
				"userDialValue");
		// An empty stored value means no choice has been made yet and falls back to "0".
		if ("".equals(userDialValue)) {
			userDialValue = "0";
		}
		updateDialTypeIcons(userDialValue);

		KcApplication.getInstance().addActivity(this);
	}

	/**
	 * Gives the check image to the icon for "0", "1" or "2"; any other value leaves all three
	 * transparent.
	 */
	private void updateDialTypeIcons(String type) {
		defaultIcon
				.setImageResource(type.equals("0") ? R.drawable.sel_yes_img
						: R.drawable.transparent);
		directIcon
				.setImageResource(type.equals("1") ? R.drawable.sel_yes_img
						: R.drawable.transparent);
		intelligenceIcon
				.setImageResource(type.equals("2") ? R.drawable.sel_yes_img
						: R.drawable.transparent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_def_type:
		case R.id.select_diasetting_defalut_icon:
			// Analytics events are sent only for choices "0" and "2"; choosing "1" records no
			// event.
			MobclickAgent.onEvent(mContext, "hrtUndirectCallStyleClick");
			KcUserConfig.setData(mContext, "userDialValue", "0");
			updateDialTypeIcons("0");
			break;
		case R.id.dial_direct_type:
		case R.id.select_diasetting_direct_icon:
			KcUserConfig.setData(mContext, "userDialValue", "1");
			updateDialTypeIcons("1");
			break;
		case R.id.dial_intelligence_type:
		case R.id.select_diasetting_intelligence_icon:
			MobclickAgent.onEvent(mContext, "hrsDirectDialStyleClick");
			KcUserConfig.setData(mContext, "userDialValue", "2");
			updateDialTypeIcons("2");
			break;
		}
	}
}
