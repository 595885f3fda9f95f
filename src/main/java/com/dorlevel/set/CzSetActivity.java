/*
 * Settings screen with links to the dial-type screen, a display page and an about page, plus an
 * auto-update switch and a log-submission row. Tapping the log row shows a loading indicator. It
 * then either starts a LogUploadThread when logState is ready, or sends a request through
 * MsgSender with the activity handler. Replies reach handleMessage, which hides the indicator and
 * shows a toast or a confirm dialog chosen by message code. The switch is reset from the
 * "jkey_open_autoupdate" preference on every resume, and its changes go to UpdateSwitchListener.
 */
package com.dorlevel.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.me.CzAboutActivity;
import com.dorlevel.me.CzDisplayPhonoActivity;
import com.gl.v100.DialogUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.MsgSender;
import com.gl.v100.UploadStatus;
import com.gl.v100.UpdateSwitchListener;
import com.gl.v100.LogUploadThread;
import com.gl.v100.LogSubmitOkListener;
import com.gl.v100.LogSubmitCancelListener;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * @说明 设置页面
 */
public class CzSetActivity extends CzBaseActivity implements View.OnClickListener{

	private RelativeLayout dialSetLayout, openToLayout, meAboutLayout, sumitLogLayout;
	private TextView dialSetTv;
	private CheckBox updateCheckBox;
	
	/**
	 * Public so helper classes can use it; isReady decides which path the log row takes.
	 */
	public final UploadStatus logState = new UploadStatus();
	/**
	 * Created on the first log tap that finds logState not ready, then reused for later taps.
	 */
	private MsgSender msgSender = null;
	
	/**
	 * Built by a field initializer, so it exists before onCreate and receives this activity.
	 */
	private CompoundButton.OnCheckedChangeListener updateListener = new UpdateSwitchListener(this);
	
	/**
	 * 取得当前Activity实例
	 **/
	public static Activity getActivity(CzSetActivity czSetActivity) {
		return czSetActivity.currentActivity;
	}

	/**
	 * Exposes the instance's handler the same way, for code that must post messages into
	 * handleMessage.
	 */
	public static Handler getHandler(CzSetActivity czSetActivity) {
		return czSetActivity.handler;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_set_layout);
		titleTv.setText(resources.getString(R.string.set_name));
		setLeftButton(R.drawable.cz_back_selecter);
		setTitleBarColor(resources.getColor(R.color.cz_gray));

		/** 初始化组件 **/
		initViews();
	}

	/** 初始化组件 **/
	private void initViews() {
		dialSetLayout = (RelativeLayout) findViewById(R.id.dial_set_ly);
		openToLayout = (RelativeLayout) findViewById(R.id.open_to_layout);
		meAboutLayout = (RelativeLayout) findViewById(R.id.me_about_layout);
		dialSetTv = (TextView) findViewById(R.id.dial_set_tv);
		updateCheckBox = (CheckBox) findViewById(R.id.set_update_cb);
		sumitLogLayout = (RelativeLayout) findViewById(R.id.set_sumitlog_layout);
		
		dialSetLayout.setOnClickListener(this);
		openToLayout.setOnClickListener(this);
		meAboutLayout.setOnClickListener(this);
		sumitLogLayout.setOnClickListener(this);
		// Because the listener is attached here, the setChecked calls in onResume reach
		// UpdateSwitchListener whenever they change the box's state.
		updateCheckBox.setOnCheckedChangeListener(updateListener);
		
		// 默认拨号方式为 -1 时，不显示拨号方式设置
		if ("-1".equals(AppConfig.DEFAULT_DIAL_TYPE)) {
			dialSetLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Created on every click, but only the display and about branches use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.dial_set_ly:
			openActivity(currentActivity, CzDialSetTypeActivity.class);
			break;
		case R.id.open_to_layout:
			MobclickAgent.onEvent(currentActivity, "Me_ToShow");
			intent.setClass(currentActivity, CzDisplayPhonoActivity.class);
			startActivity(intent);
			break;
		case R.id.me_about_layout:
			MobclickAgent.onEvent(currentActivity, "Me_About");
			intent.setClass(currentActivity, CzAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.set_sumitlog_layout: // 提交日志
			// hideLoading is called only in handleMessage in this class, so each branch relies on
			// a message reaching the handler to clear the indicator.
			showLoading();
			if (logState.isReady()) {
				new LogUploadThread(CzSetActivity.this).start();
			} else {
				if (msgSender == null) {
					msgSender = new MsgSender();
				}
				// Replies are delivered to this activity's handler, with 1 as the last argument.
				msgSender.send("{\"msg\":\"GET\",\"seq\":4294967295}", handler, 1);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		// Runs for every message, so codes not listed below still clear the indicator.
		hideLoading();
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			Toast.makeText(currentActivity, "日志提交成功！", Toast.LENGTH_LONG).show();
			break;
		case 505:
			Toast.makeText(currentActivity, "日志提交失败！", Toast.LENGTH_LONG).show();
			break;
		case 850:
			// Code 850 asks the user to confirm instead of showing a toast; the confirm and cancel
			// listeners receive this activity.
			DialogUtil.getInstance().showConfirmDialog(currentActivity, R.string.prompt, R.string.sumit_log_promt, new LogSubmitOkListener(CzSetActivity.this), new LogSubmitCancelListener(CzSetActivity.this));
			break;
		case 840:
			Toast.makeText(currentActivity, "下载日志失败！", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(currentActivity, "set_show");
		// Defaults to true, so auto-update shows as on until turned off. Re-reading on each resume
		// picks up changes made while the screen was hidden.
		if (SpUtil.getBoolean(currentActivity, "jkey_open_autoupdate", true)) {
			updateCheckBox.setChecked(true);
		} else {
			updateCheckBox.setChecked(false);
		}
	}

}
