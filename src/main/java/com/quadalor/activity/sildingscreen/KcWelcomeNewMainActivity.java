/*
 * Entry screen that offers registration, phone login and third-party login, then sends the user to
 * the next activity. Button taps, timers and service broadcasts all become message codes posted to
 * mBaseHandler and handled in handleBaseMessage. That method reads stored preferences such as
 * reg_bind_type and PREFS_PHONE_NUMBER to pick the next screen. Third-party login runs in a fixed
 * order: authorize, onActivityResult, startCoreServiceAction registering a receiver and starting
 * KcCoreService, then handleKcBroadcast turning the JSON reply into a msgResult or msgError
 * message. countdown is shared by the polling and progress-dialog loops.
 */
package com.quadalor.activity.sildingscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KC2011;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.base.CustomLog;
import com.quadalor.base.KcJsonTool;
import com.quadalor.base.KcUserConfig;
import org.json.JSONObject;
import com.quadalor.service.KcCoreService;
import com.quadalor.weibo.WeiboAuthHelper;
import com.quadalor.weibo.tencentutil.TencentAuthHelper;
import com.umeng.analytics.MobclickAgent;
import com.uuwldh.R;

/**
 * KC 登陆新版
 * 
 */
public class KcWelcomeNewMainActivity extends KcBaseActivity {
	private Button registerButton;
	private TextView loginText;
	private Button qqRegisterButton;

	/**
	 * Message codes matched in handleBaseMessage. As final constants they can be case labels, and
	 * they widen to int when compared with msg.what. The literal 103 used below is a further code
	 * outside this set.
	 */
	private final char msgResult = 21, msgError = 22,
			msgRegisterSuccess = 1003, msgMoRegisterFail = 1004,
			msgFetchFail = 1005, msgQueryNumber = 1006,
			msgChooseRegister = 1007;
	/**
	 * Tick budget shared by the msgQueryNumber poll and the 103 dialog refresh. It is only
	 * decremented while above 1, and msgChooseRegister resets it to 30.
	 */
	int countdown = 30;

	Long timeStamp;
	/**
	 * Set true when polling ends with no bind type; startPhoneFetch clears it.
	 */
	boolean regFailed = false;

	/**
	 * 注册按钮监听
	 */
	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			timeStamp = System.currentTimeMillis();
			// Registration does not start here. msgChooseRegister reads the stored bind type to
			// choose between the broadcast flow and the registration form.
			mBaseHandler.sendEmptyMessage(msgChooseRegister);
		}
	};
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "btLoginTel");
			Intent data = new Intent();
			data.setClass(mContext, KcWelcomeBindPhoneActivity.class);
			startActivity(data);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_welcome_main);
		// 注册
		registerButton = (Button) findViewById(R.id.welcome_main_register_btn);
		registerButton.setOnClickListener(registerClickListener);
		// 登陆
		loginText = (TextView) findViewById(R.id.welcome_login_ll);
		loginText.setOnClickListener(loginClickListener);
		// QQ注册按钮
		qqRegisterButton = (Button) findViewById(R.id.welcome_qq_register_ll);
		qqRegisterButton.setOnClickListener(qqRegisterClickListener);


		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		switch (msg.what) {
		case msgResult:
			try {
				String phoneNum = KcUserConfig.getDataString(mContext,
						"PREFS_PHONE_NUMBER");
				Intent data = new Intent();
				// A missing or empty phone number goes to binding, otherwise to the main screen.
				// The toast below still runs after finish() and shows the reason from the server.
				if (phoneNum == null || phoneNum.length() == 0) {
					data.setClass(mContext, KcWelcomeBindPhoneActivity.class);
				} else {
					data.setClass(mContext, KC2011.class);
				}
				startActivity(data);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_LONG);
			break;
		case msgError:
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_LONG);
			break;
		case msgRegisterSuccess:
			dismissProgressDialog();
			mToast.show("恭喜您，注册成功，赶紧去体验免费通话吧！", Toast.LENGTH_LONG);
			startActivity(new Intent(mContext, KC2011.class));
			break;
		case msgMoRegisterFail:
			dismissProgressDialog();
			Intent intent = new Intent(mContext,
					KcWelcomeMoRegFailActivity.class);
			intent.putExtra("isMoRegFail", true);
			startActivity(intent);
			break;
		case msgFetchFail:
			dismissProgressDialog();
			mToast.show("领取失败,请确认网络状态！", Toast.LENGTH_LONG);
			break;
		case msgQueryNumber:// 查询分配号码
			CustomLog.i("GDK", "progressPercent=" + countdown
					+ "KcCoreService.isGetPhoneThreading="
					+ KcCoreService.isGetPhoneThreading);
			// Starting from 30, the poll decrements 29 times, from 30 down to 1, and the next poll
			// posts msgFetchFail instead of retrying.
			if (countdown > 1) {
				countdown--;
			} else {
				mBaseHandler.sendEmptyMessage(msgFetchFail);
				break;
			}
			// There are three outcomes. If the service is still fetching and there is no bind type
			// yet, retry in 1000 ms. If the service has stopped and there is still no bind type,
			// mark the attempt failed. If a bind type is present, choose a strategy.
			if (KcCoreService.isGetPhoneThreading
					&& KcUserConfig.getDataString(mContext,
							"reg_bind_type").length() == 0) {
				mBaseHandler.sendEmptyMessageDelayed(msgQueryNumber, 1000);
			} else if (!KcCoreService.isGetPhoneThreading
					&& KcUserConfig.getDataString(mContext,
							"reg_bind_type").length() == 0) {
				regFailed = true;
				mBaseHandler.sendEmptyMessage(msgFetchFail);
			} else {
				mBaseHandler.sendEmptyMessage(msgChooseRegister);
			}
			break;
		case msgChooseRegister:// 选择注册策略
			countdown = 30;
			String getNumberType = KcUserConfig.getDataString(mContext,
					"reg_bind_type");
			// An empty bind type means nothing was fetched. Both auto and mo start the 103 dialog
			// ticker and broadcast a registration request naming this package. Any other value
			// opens the registration form.
			if (getNumberType.equals("")) {
				mBaseHandler.sendEmptyMessage(msgFetchFail);
			} else if (getNumberType.equals("auto")
					|| getNumberType.equals("mo")) {
				mBaseHandler.sendEmptyMessage(103);
				// 发送MO广播
				Intent moIntent = new Intent();
				moIntent.setAction("com.sangcall.moregister");
				moIntent.putExtra("packname", mContext.getPackageName());
				moIntent.putExtra("type", "reg");
				mContext.sendBroadcast(moIntent);
			} else {
				Intent data = new Intent(mContext,
						KcWelcomeNewRegisterActivity.class);
				startActivity(data);
			}
			break;
		case 103:
			CustomLog.i("GDK", "progressPercent=" + countdown
					+ "mProgressDialog=" + mProgressDialog);
			// Unlike msgQueryNumber, this loop does not stop at 1; it keeps reposting every 1500
			// ms, showing (1), and stops rescheduling only once mProgressDialog is null.
			if (countdown > 1) {
				countdown--;
			}
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("话费领取中，请稍后(" + countdown + ")");
				mBaseHandler.sendEmptyMessageDelayed(103,
						1500);
			}
			break;
		default:
			break;
		}
	}

	private void startCoreServiceAction(String action) {
		// Drops any earlier receiver before registering one for just this action, so only one
		// action is listened for at a time. The service receives the action as the bundle's action
		// extra, and handleKcBroadcast matches the reply by that same string.
		unregisterKcBroadcast();
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction(action);
		kcBroadcastReceiver = new KcBroadcastReceiver();
		this.registerReceiver(kcBroadcastReceiver, itFilter);
		Intent intent = new Intent(mContext, KcCoreService.class);
		intent.putExtras(bundle);
		startService(intent);
	}

	public final void startPhoneFetch() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				regFailed = false;
				// Clearing reg_bind_type before starting the service makes the msgQueryNumber poll
				// wait for a freshly fetched value rather than a stale one. The first poll is
				// posted immediately.
				KcUserConfig.setData(mContext, "reg_bind_type", "");
				Intent data = new Intent(mContext, KcCoreService.class);
				startService(data);
				mBaseHandler.sendEmptyMessage(msgQueryNumber);
			}

		}).start();
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		String sBroadReturn = intent.getStringExtra("msg");
		Message msg = mBaseHandler.obtainMessage();
		Bundle bundle = new Bundle();
		String actionString = intent.getAction();
		// Login reply: result 0 or 28 counts as success. The uid and pwd are stored as the account
		// credentials, and a com.kc.succeed_register broadcast is sent. Any parse failure,
		// including a missing result, becomes msgError with a fixed retry message.
		if (actionString.equals("com.kc.action.term_conf_thrid_login")) {
			// 腾讯第三方注册广播
			dismissProgressDialog();
			try {
				JSONObject broadReturnJson = new JSONObject(sBroadReturn);
				String result = broadReturnJson.getString("result");
				if (result.equals("0")
						|| result
								.equals("28")) {
					String uid = KcJsonTool.GetStringFromJSON(
							broadReturnJson, "uid");
					int isqq_vip = KcJsonTool.GetIntegerFromJSON(
							broadReturnJson, "is_qq_vip");
					String pwd = KcJsonTool.GetStringFromJSON(
							broadReturnJson, "pwd");

					// 存储--账号ID和密码
					KcUserConfig.setData(mContext, "PREFS_ID_OF_KC",
							uid);
					KcUserConfig.setData(mContext,
							"PREFS_PASSWORD_OF_KC", pwd);

					// 存储--是否是qq vip
					KcUserConfig.setData(mContext, "jkey_tencentloginisvip",
							isqq_vip);
					String reason = KcJsonTool.GetStringFromJSON(
							broadReturnJson, "reason");
					bundle.putString("msg", reason);
					// msgResult then routes by the stored phone number and toasts the reason.
					msg.what = msgResult;

					String openid = KcJsonTool.GetStringFromJSON(
							broadReturnJson, "openid");
					// 设置qq登录用户
					TencentAuthHelper.getInstance().setLoginUser(context, openid);

					Intent data = new Intent("com.kc.succeed_register");
					data.putExtra("packname", this.mContext.getPackageName());
					this.sendBroadcast(data);
				} else {
					String reason = broadReturnJson.getString("reason");
					bundle.putString("msg", reason);
					msg.what = msgResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
				String reason = "连接服务器失败，请重新领取";
				bundle.putString("msg", reason);
				msg.what = msgError;
			}
			msg.setData(bundle);
			mBaseHandler.sendMessage(msg);
		} else if (actionString.equals("com.kc.action.term_conf_thrid_bind")) {
			// 第三方绑定广播
			dismissProgressDialog();
			try {
				// The bind reply mirrors the login branch, but it reads is_qq_vip and reason with
				// strict getters, so a missing field throws into the msgError path instead of
				// defaulting. Credentials are not rewritten here.
				JSONObject broadReturnJson = new JSONObject(sBroadReturn);
				String result = broadReturnJson.getString("result");
				if (result.equals("0")
						|| result
								.equals("28")) {
					int isqq_vip = broadReturnJson.getInt("is_qq_vip");
					String openid = KcJsonTool.GetStringFromJSON(
							broadReturnJson, "openid");
					// 存储--是否是qq vip
					KcUserConfig.setData(mContext, "jkey_tencentloginisvip",
							isqq_vip);
					String reason = broadReturnJson.getString("reason");
					bundle.putString("msg", reason);
					msg.what = msgResult;
					// 设置qq登录用户
					TencentAuthHelper.getInstance().setLoginUser(context, openid);
				} else {
					String reason = broadReturnJson.getString("reason");
					bundle.putString("msg", reason);
					msg.what = msgResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
				String reason = "连接服务器失败，请重新领取";
				bundle.putString("msg", reason);
				msg.what = msgError;
			}
			msg.setData(bundle);
			mBaseHandler.sendMessage(msg);
		}
	}


	/**
	 * QQ注册按钮处理
	 */
	private View.OnClickListener qqRegisterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Authorization starts only when the token flag is not set. The flag is consumed in
			// onActivityResult.
			if (!KcUserConfig.getDataBoolean(KcWelcomeNewMainActivity.this,
					"jkey_newtencentlogintokon", false)) {
				WeiboAuthHelper.getInstance().authorize();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			try {
				// For request code 0, a set token flag is cleared so it is used only once. Then a
				// non-empty stored account ID selects the bind action, and an empty one selects
				// login. Without the flag, authorization is started again.
				if (KcUserConfig.getDataBoolean(mContext,
						"jkey_newtencentlogintokon", false)) {
					KcUserConfig.setData(mContext,
							"jkey_newtencentlogintokon", false);
					this.loadProgressDialog("正在绑定UU账号,请稍候...", false);
					String kcid = KcUserConfig.getDataString(mContext,
							"PREFS_ID_OF_KC");
					if (kcid.length() > 0) {
						startCoreServiceAction("com.kc.action.term_conf_thrid_bind");
					} else {
						startCoreServiceAction("com.kc.action.term_conf_thrid_login");
					}
				} else {
					WeiboAuthHelper.getInstance().authorize();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here. It opens the main screen with isNormalFlow false and returns
		// true, and this activity is not finished.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(mContext, "btUserRegback");
			dismissProgressDialog();
			Intent data = new Intent(mContext, KC2011.class);
			data.putExtra("isNormalFlow", false);
			startActivity(data);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
