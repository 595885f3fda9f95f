/*
 * Base for activities that set their own layout: onCreate only prepares the context field, a toast
 * helper and a Handler that forwards to handleBaseMessage. Subclasses call initTitleNavBar after
 * setContentView to bind the title text and wire the title buttons to HandleLeftNavBtn (finish by
 * default) and HandleRightNavBtn. Results arrive through KcBroadcastReceiver into
 * handleKcBroadcast. onDestroy unregisters the tracked receiver and dismisses any progress dialog,
 * so neither outlives the activity.
 */
package com.quadalor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.activity.sildingscreen.KcWelcomeNewMainActivity;
import com.quadalor.base.KcToast;
import com.quadalor.base.KcUserConfig;
import com.uuwldh.R;

/**
 * 老版本界面的基类：标题栏、进度框、对话框、广播。onCreate 不设置布局，子类自己 setContentView。
 */
public abstract class KcBaseActivity extends Activity {
	/**
	 * Set to this in onCreate and null before it.
	 */
	public Context mContext;
	public Handler mBaseHandler;
	public KcToast mToast;
	public TextView mTitleTextView;
	public ProgressDialog mProgressDialog;
	/**
	 * The one receiver that unregisterKcBroadcast and onDestroy will unregister, so assign a new
	 * one only after unregistering the previous one.
	 */
	public BroadcastReceiver kcBroadcastReceiver;

	/** 弹出框按钮回调，确定为 "ok"，取消为 "cancel" */
	public interface DialogListener {
		/**
		 * As wired in showBaseAlertDialog, the left button reports "cancel" and the right button
		 * reports "ok".
		 */
		void onPopButtonClickListener(String result);
	}

	/**
	 * A non-static inner class, so each instance is tied to the enclosing activity and calls its
	 * handleKcBroadcast; the constructor arguments are not used.
	 */
	public class KcBroadcastReceiver extends BroadcastReceiver {
		public KcBroadcastReceiver() {
		}

		public KcBroadcastReceiver(KcBaseActivity activity) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			handleKcBroadcast(context, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mToast = new KcToast(this);
		// Created on the thread running onCreate, normally the main thread, so handleBaseMessage
		// runs there.
		mBaseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleBaseMessage(msg);
			}
		};
	}

	/**
	 * Does nothing by default; subclasses override it to handle messages sent to mBaseHandler.
	 */
	protected void handleBaseMessage(Message msg) {
	}

	protected void handleKcBroadcast(Context context, Intent intent) {
	}

	protected void HandleLeftNavBtn() {
		finish();
	}

	protected void HandleRightNavBtn() {
	}

	/**
	 * Must run after setContentView, since the views are looked up in the current layout and a
	 * layout without these ids yields null.
	 */
	public void initTitleNavBar() {
		mTitleTextView = (TextView) findViewById(R.id.kc_title_text);
		findViewById(R.id.kc_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleLeftNavBtn();
			}
		});
		findViewById(R.id.kc_title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleRightNavBtn();
			}
		});
	}

	/**
	 * Sets the image and shows the button; the click handler still comes from initTitleNavBar.
	 */
	public void showLeftNavaBtn(int drawableRes) {
		ImageView left = (ImageView) findViewById(R.id.kc_title_left);
		left.setImageResource(drawableRes);
		left.setVisibility(View.VISIBLE);
	}

	public void showRightNavaBtn(int drawableRes) {
		ImageView right = (ImageView) findViewById(R.id.kc_title_right);
		right.setImageResource(drawableRes);
		right.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing the field makes a second call do nothing, which lets onDestroy call it after a
	 * subclass already has.
	 */
	public void unregisterKcBroadcast() {
		if (kcBroadcastReceiver != null) {
			unregisterReceiver(kcBroadcastReceiver);
			kcBroadcastReceiver = null;
		}
	}

	public void loadProgressDialog(String message) {
		loadProgressDialog(message, true);
	}

	/**
	 * Any dialog already shown is dismissed first, so at most one progress dialog is tracked.
	 */
	public void loadProgressDialog(String message, boolean cancelable) {
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/** 已登录返回 true；否则提示并可去注册 */
	public boolean isLogin(int promptRes) {
		if (KcUserConfig.getDataString(mContext, "PREFS_ID_OF_KC").length() > 0) {
			return true;
		}
		showYesNoDialog(R.string.prompt, promptRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(mContext, KcWelcomeNewMainActivity.class));
			}
		}, null);
		return false;
	}

	public void setEditTextTextSize(EditText editText) {
		editText.setTextSize(18);
	}

	public void showYesNoDialog(int titleRes, int msgRes, DialogInterface.OnClickListener yes,
			DialogInterface.OnClickListener no) {
		// Title and message are string resources; a null listener leaves that button only closing
		// the dialog.
		new AlertDialog.Builder(this).setTitle(titleRes).setMessage(msgRes).setPositiveButton("确定", yes)
				.setNegativeButton("取消", no).show();
	}

	public void showYesNoDialog(String title, String msg, DialogInterface.OnClickListener yes,
			DialogInterface.OnClickListener no, DialogInterface.OnClickListener later) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", yes)
				.setNegativeButton("取消", no).setNeutralButton("以后再说", later).show();
	}

	/**
	 * Builds the dialog on the passed context rather than this activity, and shows an icon only
	 * when iconRes is non-zero.
	 */
	public void showMessageDialog(int titleRes, String msg, int iconRes, DialogInterface.OnClickListener ok,
			Context context, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msg)
				.setPositiveButton(buttonText, ok);
		if (iconRes != 0) {
			builder.setIcon(iconRes);
		}
		builder.show();
	}

	public void showBaseAlertDialog(String title, String msg, String leftBtn, String rightBtn,
			final DialogListener listener) {
		// listener must be non-null, since both buttons call it.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setNegativeButton(leftBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPopButtonClickListener("cancel");
					}
				}).setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPopButtonClickListener("ok");
					}
				}).show();
	}

	public void showBaseTextToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterKcBroadcast();
		dismissProgressDialog();
	}
}
