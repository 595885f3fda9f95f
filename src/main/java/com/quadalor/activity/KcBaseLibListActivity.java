/*
 * Base for list screens. onCreate sets up the context field, a toast helper and a Handler
 * forwarding to handleMessage, and initTitle binds the title views after the layout is set. Login
 * means a non-empty stored user id; checkCallCondition shows a toast and returns false when it is
 * empty. Every dialog id creates the same loading progress dialog.
 */
package com.quadalor.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KC2011;
import com.quadalor.base.KcToast;
import com.quadalor.base.KcUserConfig;
import com.uuwldh.R;

/**
 * 列表界面的基类（拨号界面用）：标题栏、登录状态、进度框 showDialog(0)。
 */
public abstract class KcBaseLibListActivity extends ListActivity {
	public Context context;
	public KcToast toast;
	public Handler handler;
	public TextView titleText;
	public View titleRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		toast = new KcToast(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				KcBaseLibListActivity.this.handleMessage(msg);
			}
		};
	}

	protected void handleMessage(Message msg) {
	}

	public void initTitle() {
		titleText = (TextView) findViewById(R.id.kc_title_text);
		titleRightView = findViewById(R.id.kc_title_right);
	}

	/**
	 * The cast needs the right title view to be an ImageView, and initTitle must have run first.
	 */
	public void setTitleRightImage(int drawableRes) {
		((ImageView) titleRightView).setImageResource(drawableRes);
		titleRightView.setVisibility(View.VISIBLE);
	}

	public boolean isLoggedIn() {
		return KcUserConfig.getDataString(context, "PREFS_ID_OF_KC").length() > 0;
	}

	/** 未登录时不能拨打 */
	public boolean checkCallCondition() {
		if (!isLoggedIn()) {
			toast.show("请先注册或登录", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/** 注册送分倒计时从第一次显示时起算 */
	public void prepareRegAward() {
		// A stored 0 means no start time yet. The time is written once, in seconds since the
		// epoch, and later calls leave it unchanged.
		if (KcUserConfig.getDataLong(context, KcUserConfig.JKEY_LOGIN_SUCCTIME) == 0) {
			KcUserConfig.setData(context, KcUserConfig.JKEY_LOGIN_SUCCTIME, System.currentTimeMillis() / 1000);
		}
	}

	/** 界面建立和销毁时输入为空，呼叫按钮不可用 */
	public void updateState() {
		// uiController is null when no main tab screen exists, and then nothing happens.
		if (KC2011.uiController != null) {
			KC2011.uiController.setCallEnabled(false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载，请稍候...");
		return dialog;
	}
}
