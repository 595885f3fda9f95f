/*
 * Shows a three-step guide for making this app the phone's default dialer, with the title and
 * prompts built from resource strings around a fixed literal. The setting button gets a
 * DefCallSettingClickListener. On message 10, handleBaseMessage clears this package's
 * preferred-activity defaults through PackageManager and confirms with a toast.
 */
package com.quadalor.activity.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.uuwldh.R;

/**
 * 功 能： 设置默认拨打提示界面
 * */
public class KcDefCallActivity extends KcBaseActivity {

	/**
	 * Refers to the activity itself and is set when the instance is constructed.
	 */
	private Context context = this;
	private TextView firstStepText;
	private TextView secondStepText;
	private TextView thirdStepText;
	private TextView promptInfoText;
	private TextView operatePromptText;
	private Button settingButton;

	private final char newline = '\n';

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case 10:
			// Clears every default-handler choice recorded for this package, so the system asks
			// again which app should handle such actions.
			context.getPackageManager().clearPackagePreferredActivities(
					context.getPackageName());
			mToast.show(getString(R.string.def_call_clean_suc_str),
					Toast.LENGTH_SHORT);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_def_call);
		firstStepText = (TextView) findViewById(R.id.first_tep);
		secondStepText = (TextView) findViewById(R.id.second_tep);
		thirdStepText = (TextView) findViewById(R.id.third_tep);
		// Each step begins with a black "step N" prefix rendered by Html.fromHtml; the third
		// step's body text comes from a resource string.
		firstStepText
				.setText(Html
						.fromHtml("<font color='#000000'>第1步：</font>打开手机自带的拨号盘，输入手机号码并拨号，此时会弹出提示框"));
		secondStepText
				.setText(Html
						.fromHtml("<font color='#000000'>第2步：</font>勾选提示框下方的“默认使用此方式打开”"));
		thirdStepText
				.setText(Html
						.fromHtml("<font color='#000000'>第3步：</font> "
								+ getResources().getString(
										R.string.def_call_info_third)));

		initTitleNavBar();
		// The title is two resource strings joined by a literal, so editing either resource
		// changes the title.
		mTitleTextView
				.setText(getResources().getString(R.string.cancel)
						+ "UU"
						+ getResources().getString(R.string.def_call_small_title));
		showLeftNavaBtn(R.drawable.title_back_jt);
		promptInfoText = (TextView) findViewById(R.id.def_call_prompt_info);
		promptInfoText.setText(getResources().getString(
				R.string.def_call_prompt_info_head)
				+ "UU"
				+ getResources().getString(
						R.string.def_call_prompt_info_tail));
		operatePromptText = (TextView) findViewById(R.id.def_call_operate_prompt);
		operatePromptText.setText(getResources().getString(R.string.cancel)
				+ "UU"
				+ getResources().getString(R.string.def_call_operate_prompt));
		settingButton = (Button) findViewById(R.id.def_call_setting);
		settingButton.setOnClickListener(new DefCallSettingClickListener(this));
		KcApplication.getInstance().addActivity(this);
	}
}
