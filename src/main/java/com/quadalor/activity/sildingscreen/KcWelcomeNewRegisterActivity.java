/*
 * Drives a phone-number registration screen whose layout switches between a one-tap SMS mode, a
 * free mode and a voice-callback mode, picked from an intent flag, an intent extra and a stored
 * bind type. Server requests go through KcCoreService with an action string, and replies come back
 * as broadcasts of that action. handleKcBroadcast parses each reply into a handler message, and
 * handleBaseMessage turns that message into dialogs, toasts or navigation. Each request
 * unregisters the previous receiver before registering a new one, so only the latest action is
 * heard. The listener and runnable classes reach the fields through the package-level static
 * helpers.
 */
package com.quadalor.activity.sildingscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.phone.internal.telephony.TelephonyInterface;
import com.phone.internal.telephony.TelephonyServiceStub;
import com.dorlevel.start.CzLoginActivity;
import com.quadalor.KC2011;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.activity.phone.CallStateListener;
import com.quadalor.activity.phone.PhoneCallFlags;
import com.quadalor.base.KcJsonTool;
import com.quadalor.base.KcUserConfig;
import org.json.JSONObject;
import com.quadalor.service.KcCoreService;
import com.umeng.analytics.MobclickAgent;
import com.uuwldh.R;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

public class KcWelcomeNewRegisterActivity extends KcBaseActivity {

	private Button getCodeButton; //获取验证码的button
	private Button registerButton; //注册按钮
	private final int msgGotoLogin = 2;
	private final int msgRegSuccess = 4; //注册成功
	final int msgDismiss = 1005; //关闭进度框
	private final int msgShowError = 1006; // 显示错误信息
	final int msgVoiceFail = 1007; // 回电失败
	private final int msgRegDone = 1008; // 验证成功，注册手机成功
	private final int msgRegFail = 1009; // 注册失败信息

	// 倒计时秒数
	int countdown = 30;
	/**
	 * Sent as the phone parameter of both voice requests and passed to the login screen; the local
	 * of the same name in handleKcBroadcast shadows it, so the mobile number saved there does not
	 * update this field.
	 */
	String phoneNumber = null; 
	String verifyCode = null; 
	/**
	 * Read in onCreate without a default, then reread by refreshRegisterView with default "auto";
	 * a non-empty autoType extra replaces it unless the mt flag is set.
	 */
	String bindType = null;
	
	EditText codeEditText; //验证码输入框
	EditText phoneEditText; //手机号码输入框
	
	/**
	 * Taken from the "mtRegister" intent extra, default false; when true, refreshRegisterView
	 * forces the free layout whatever the bind type says.
	 */
	boolean isMtRegister; //判断是否为mt注册
	
	private LinearLayout codeLayout; //验证码输入区域

	private TextView experienceTextView;

	Long startTime;
	Long endTime;

	TelephonyManager telephonyManager;
	TelephonyInterface telephonyService;
	CallStateListener callStateListener;
	private TextView promptTextView;
	
	private TextView moTitleView; //mo注册标题文本
	private TextView moPromptView; //mo注册提示文本
	private TextView moTextView; //“mo收短信注册”文本
	/**
	 * These char codes widen to int when compared with msg.what, so 1001–1004 and 1018 match int
	 * messages of those values; they must not reuse 1005–1009 or the raw tick codes 101–103.
	 */
	private final char msgRefreshView = 1001;
	final char msgShowMo = 1002;
	final char msgMtSuccess = 1003;
	final char msgRegError = 1004;
	private final char msgStopListen = 1018;
	
	/**
	 * refreshRegisterView sets this back to "mt" only in the mtRegister branch; msgShowMo sets it
	 * to "mo".
	 */
	private String regType = "mt";
	private TextView termsTextView; //服务条款文本

	/**
	 * Set true by a failed logic-register reply and cleared by clearLogicRegisterFailed.
	 */
	boolean logicRegisterFailed = false;//逻辑注册失败
	/**
	 * Set true by a failed voice-code reply and reset at the start of each requestVoiceCallback.
	 */
	boolean voiceCodeFailed = false; //语音验证码获取失败

	// 获取验证码
	private View.OnClickListener getCodeClickListener = new GetCodeClickListener(this);

	boolean can_retry = true;

	// 注册按钮
	private View.OnClickListener registerClickListener = new RegisterClickListener(this);

	static void showVoiceDialog(KcWelcomeNewRegisterActivity activity, DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener) {
		activity.showYesNoDialog(R.string.voice_dialog_title, R.string.voice_dialog_context, yesListener, noListener);
	}

	static void showLoading(KcWelcomeNewRegisterActivity activity, String message) {
		activity.loadProgressDialog(message, false);
	}

	/**
	 * The stored type defaults to "auto". For example, autoType "voice" with the mt flag off falls
	 * to the last branch, which shows the phone field and the code input.
	 */
	private void refreshRegisterView()
	{
		//获取注册类型
		bindType = KcUserConfig.getDataString(mContext, "reg_bind_type", "auto");
		
		String autoType = this.getIntent().getStringExtra("autoType");
		
		//根据不同的注册类型，分别设置标题栏显示值
		if(isMtRegister) {
			regType = "mt";
			this.mTitleTextView.setText("免费注册");
			moTextView.setVisibility(View.GONE);
			moTitleView.setVisibility(View.GONE);
			moPromptView.setVisibility(View.GONE);
			phoneEditText.setVisibility(View.VISIBLE);

		}else{
			if(autoType != null && autoType.length() > 0) bindType = autoType;
			//如果注册类型为auto、mo，一键注册
			if(bindType.equals("auto") || bindType.equals("mo")) {
				this.mTitleTextView.setText("一键注册");
				moTextView.setVisibility(View.GONE);
				moTitleView.setVisibility(View.VISIBLE);
				moPromptView.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the field's space, so the layout does not
				// shift.
				phoneEditText.setVisibility(View.INVISIBLE);
			}
			//如果注册类型为mt，免费注册
			else if(bindType.equals("mt")) {
				this.mTitleTextView.setText("免费注册");
				moTextView.setVisibility(View.GONE);
				moTitleView.setVisibility(View.GONE);
				moPromptView.setVisibility(View.GONE);
				phoneEditText.setVisibility(View.VISIBLE);
			}
			//如果注册类型为其它，语音注册
			else {
				this.mTitleTextView.setText("语音注册");
				moTextView.setVisibility(View.GONE);
				moTitleView.setVisibility(View.GONE);
				moPromptView.setVisibility(View.GONE);
				phoneEditText.setVisibility(View.VISIBLE);
				// Only this branch makes the code area visible; the other branches leave it as the
				// layout file set it.
				codeLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	// 请求语音回拨验证码，并监听来电状态
	static void requestVoiceCallback(KcWelcomeNewRegisterActivity activity) {
		// The incoming-call flag and the failure flag are cleared before the new listener starts,
		// so results from an earlier request are not carried over.
		PhoneCallFlags.incomingCall = false;
		activity.voiceCodeFailed = false;
		activity.unregisterKcBroadcast();
		try {
			// Gets the phone service binder through the ServiceManager class by reflection. If any
			// exception occurs, telephonyService keeps its old value, which is null on the first
			// call. The listener below is built with that value anyway.
			activity.telephonyService = TelephonyServiceStub.asInterface((IBinder) Class.forName("android.os.ServiceManager")
					.getMethod("getService", String.class).invoke(null, "phone"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 去掉上一次请求的来电监听和它的停止消息
		if (activity.telephonyManager != null && activity.callStateListener != null) {
			activity.telephonyManager.listen(activity.callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		activity.mBaseHandler.removeMessages(activity.msgStopListen);
		activity.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		activity.callStateListener = new CallStateListener(activity.telephonyService, activity.mBaseHandler);
		activity.telephonyManager.listen(activity.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		Message message = new Message();
		message.what = activity.msgStopListen;
		// After 20 seconds msgStopListen detaches the listener.
		activity.mBaseHandler.sendMessageDelayed(message, 20000L);
		activity.loadProgressDialog("回拨请求中,请稍后接听(30)", false);
		activity.countdown = 30;
		new Thread(new VoiceCountdownRunnable(activity)).start();
		// Starts the 102 tick, which reschedules itself every 1000 ms while a progress dialog
		// exists. Counting from 30, three ticks show 27, and the count stops at 1.
		activity.mBaseHandler.sendEmptyMessage(102);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.voice.code");
		activity.kcBroadcastReceiver = activity.new KcBroadcastReceiver();
		// The receiver is registered before the request is sent, and its filter uses the same
		// action string that the request passes, so the reply is delivered to handleKcBroadcast.
		activity.registerReceiver(activity.kcBroadcastReceiver, filter);
		Hashtable params = new Hashtable();
		params.put("phone", activity.phoneNumber);
		KcCoreService.requstServiceMethod(activity.mContext, "account/cb_code", params, "com.kc.voice.code", "key");
	}

	// 提交手机号和验证码进行注册
	static void requestVoiceRegister(KcWelcomeNewRegisterActivity activity) {
		activity.unregisterKcBroadcast();
		activity.loadProgressDialog("正在注册,请稍候...", false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.voice.reg");
		activity.kcBroadcastReceiver = activity.new KcBroadcastReceiver();
		activity.registerReceiver(activity.kcBroadcastReceiver, filter);
		Hashtable params = new Hashtable();
		params.put("phone", activity.phoneNumber);
		params.put("code", activity.verifyCode);
		params.put("device_id", KcCoreService.getMacAddress(activity.mContext));
		params.put("ptype", Build.MODEL);
		KcCoreService.requstServiceMethod(activity.mContext, "account/cb_reg", params, "com.kc.voice.reg", "key");
	}

	static void resetCountdown(KcWelcomeNewRegisterActivity activity) {
		activity.countdown = 30;
	}

	static void clearLogicRegisterFailed(KcWelcomeNewRegisterActivity activity) {
		activity.logicRegisterFailed = false;
	}

	/**
	 * Only failures of this action produce a message in handleKcBroadcast; a success reply is
	 * ignored.
	 */
	static void registerLogicReceiver(KcWelcomeNewRegisterActivity activity) {
		activity.unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.register");
		activity.kcBroadcastReceiver = activity.new KcBroadcastReceiver();
		activity.registerReceiver(activity.kcBroadcastReceiver, filter);
	}

	/**
	 * Nulls the field without dismissing it; the 101–103 ticks check this field, so they stop
	 * rescheduling.
	 */
	static void clearProgressDialog(KcWelcomeNewRegisterActivity activity) {
		activity.mProgressDialog = null;
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
	}

	/**
	 * 启动注册线程
	 */
	public final void startRegisterThread() {
		new Thread(new RegisterRunnable(this)).start();
	}

	/**
	 * Finishing this screen takes it off the back stack, so Back from the main screen does not
	 * return to registration.
	 */
	public final void openKc2011() {
		startActivity(new Intent(mContext, KC2011.class));
		finish();
	}

	/**
	 * 启动语音注册线程
	 */
	public final void startVoiceRegisterThread() {
		new Thread(new VoiceRegisterRunnable(this)).start();
	}

	
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case msgGotoLogin:
			dismissProgressDialog();
			Intent intent = new Intent(mContext, CzLoginActivity.class);
			intent.putExtra("PhoneNumber", phoneNumber);
			intent.putExtra("bindType", bindType);
			mContext.startActivity(intent);
			break;
		case msgRegSuccess:
			dismissProgressDialog();
			mToast.show("恭喜您，注册成功，赶紧去体验免费通话吧！", Toast.LENGTH_LONG);
			MobclickAgent.onEvent(mContext, "bjUserRegSuccess");
			openKc2011();
			break;
		// The three tick codes share a pattern: decrement while above 1, update the dialog text,
		// and reschedule only while mProgressDialog is non-null. Code 103 uses a 1500 ms interval
		// and different text.
		case 101:
			if (countdown > 1) {
				countdown--;
			}
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("注册领取中，请稍候 ...(" + countdown + ")");
				mBaseHandler.sendEmptyMessageDelayed(101, 1000);
			}
			break;
		case 102:
			if (countdown > 1) {
				countdown--;
			}
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("注册领取中，请稍候 ...(" + countdown + ")");
				mBaseHandler.sendEmptyMessageDelayed(102, 1000);
			}
			break;
		case 103:
			if (countdown > 1) {
				countdown--;
			}
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("话费领取中，请稍后(" + countdown + ")");
				mBaseHandler.sendEmptyMessageDelayed(103, 1500);
			}
			break;

		case msgRefreshView:
			dismissProgressDialog();
			refreshRegisterView();
			break;
		case msgShowMo: // 切换到mo注册
			dismissProgressDialog();
			regType = "mo";
			phoneEditText.setVisibility(View.INVISIBLE);
			registerButton.setText("立即注册"); 
			moTextView.setVisibility(View.GONE);
			moTitleView.setVisibility(View.VISIBLE);
			moPromptView.setVisibility(View.VISIBLE);
			break;
		case msgMtSuccess: // mt 注册成功
			dismissProgressDialog();
			mToast.show("恭喜您，注册成功，赶紧去体验免费通话吧！", Toast.LENGTH_LONG);
			openKc2011();
			break;
		case msgRegError:
			dismissProgressDialog();
			promptTextView.setText(Html.fromHtml("注册失败<br/>请重新注册或先去体验！"));
			experienceTextView.setVisibility(View.VISIBLE);
			break;
		case msgDismiss:
			dismissProgressDialog();
			break;
		case msgShowError:
			dismissProgressDialog();
			// The text comes from the "msg" entry that handleKcBroadcast puts in the bundle.
			showMessageDialog(R.string.lb_alter, msg.getData().getString("msg"), 0, null, mContext, "确定");
			experienceTextView.setVisibility(View.VISIBLE); //显示“去体验”文本
			break;
		case msgVoiceFail:
			dismissProgressDialog();
			showMessageDialog(R.string.lb_alter, "回电失败，填写的可能是非本机号码或者回电被系统拦截，可以先去体验！", 0, null, mContext, "确定");
			experienceTextView.setVisibility(View.VISIBLE);
			break;
		case msgRegDone:
			dismissProgressDialog();
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_LONG);
			openKc2011();
			break;
		case msgRegFail:
			// Ticks only decrement counts above 1, so after this any further tick shows 0.
			countdown = 0;
			dismissProgressDialog();
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_LONG);
			break;
		// Sent 20 seconds after requestVoiceCallback; it detaches the call-state listener if there
		// is one.
		case msgStopListen:
			if(telephonyManager != null && callStateListener != null)
			{ //去掉监听
				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			}
			break;
		default:
			break;
		}
	}

	
	/***
	 * 
	 * 布局控件初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_welcome_manual_register);
		initTitleNavBar();
		//设置图片
		showLeftNavaBtn(R.drawable.title_back_jt);

		isMtRegister = this.getIntent().getBooleanExtra("mtRegister", false);
		
		// mo注册时用到的控件
		moTextView = (TextView) findViewById(R.id.register_mo_tv);
		moTitleView = (TextView) findViewById(R.id.register_mo_title);
		moPromptView = (TextView) findViewById(R.id.register_mo_prompt);
		
		//以下为注册相关的控件
		codeLayout = (LinearLayout) findViewById(R.id.reg_verification_code_layout);
		getCodeButton = (Button) findViewById(R.id.reg_get_verification_code_btn);
		codeEditText = (EditText) findViewById(R.id.reg_verification_code_et);
		phoneEditText = (EditText) findViewById(R.id.welcome_manual_number_etv);
		experienceTextView = (TextView) findViewById(R.id.experience_tv);
		
		// 读取本机号码并去掉国家码
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null. "+86" is checked before "86" so that "+8612345678901"
		// becomes "12345678901" and not "+12345678901".
		String sMobilePhone = tManager.getLine1Number();

		if (sMobilePhone == null) {
			sMobilePhone = "";
		} else if(sMobilePhone.startsWith("+86")) {
			sMobilePhone = sMobilePhone.substring(3);
		} else if(sMobilePhone.startsWith("86")) {
			sMobilePhone = sMobilePhone.substring(2);
		}

		if (sMobilePhone != null) {
			// A line number of ten zeros is shown as an empty field.
			if (sMobilePhone.equals("0000000000")) sMobilePhone = "";
			this.phoneEditText.setText(sMobilePhone);
		}
		
		//输入框使用特定字号
		setEditTextTextSize(phoneEditText);
		setEditTextTextSize(codeEditText);
		
		promptTextView = (TextView) findViewById(R.id.reg_prompt_tv);
		promptTextView.setText(Html.fromHtml("<font color='#FF660D'>最高60分钟</font>免费畅聊大赠送<br/>注册即可享受"));

		termsTextView = (TextView) findViewById(R.id.service_terms);//输出服务条款
		termsTextView.setText(Html.fromHtml("我已阅读并同意<a style=\"#058cc5;\">服务条款</a>"));
		termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		if (termsTextView.getText() instanceof Spannable) {
			Spannable s = (Spannable) termsTextView.getText();
			// The span covers the last four characters, the link text 服务条款, and is added only when
			// the displayed text is Spannable.
			s.setSpan(new TermsClickableSpan(KcWelcomeNewRegisterActivity.this), s.length() - 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		registerButton = (Button) findViewById(R.id.welcome_manual_register_btn);
		registerButton.setVisibility(View.VISIBLE);
		registerButton.setOnClickListener(registerClickListener);
		
		// “mo收短信”点击监听事件
		moTextView.setOnClickListener(new MoTitleClickListener(KcWelcomeNewRegisterActivity.this));
		bindType = KcUserConfig.getDataString(mContext, "reg_bind_type");

		// 获取验证码 , 点击事件
		getCodeButton.setOnClickListener(getCodeClickListener);
		
		// 去体验
		experienceTextView.setOnClickListener(new ExperienceClickListener(KcWelcomeNewRegisterActivity.this));

		refreshRegisterView();
		KcApplication.getInstance().addActivity(this);//这个Activity加入到KcApplication中管理
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a progress dialog is showing, Back dismisses it, resets the countdown and opens the
		// main screen with isNormalFlow false. In every case super then handles the key as well.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 返回键
			if (mProgressDialog != null) {
				dismissProgressDialog();
				countdown = 30;
				Intent intent = new Intent(mContext, KC2011.class);
				intent.putExtra("isNormalFlow", false);
				startActivity(intent);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 处理注册相关广播,保存信息并更新视图
	 **/
	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		String msg = intent.getStringExtra("msg");
		Message countMsg = mBaseHandler.obtainMessage();
		Bundle data = new Bundle();
		if ((msg != null) && (msg.length() > 0)) {
			try {
				JSONObject json = new JSONObject(msg);
				String result = json.getString("result");

				if ("com.kc.voice.code".equals(intent.getAction())) // 语音验证码返回
				{
					if (!"0".equals(result)) {
						voiceCodeFailed = true;
						countMsg.what = msgShowError;
						data.putString("msg", json.getString("reason"));
						countMsg.setData(data);
						mBaseHandler.sendMessage(countMsg);
					}
				} else if ("com.kc.voice.reg".equals(intent.getAction())) // 手机注册返回
				{
					if ("0".equals(result)) {
						// 注册成功，保存账号信息
						String uid = KcJsonTool.GetStringFromJSON(json, "uid");
						KcUserConfig.setData(mContext, "PREFS_ID_OF_KC", uid);
						// The uid, mobile and passwd values are saved to prefs before the success
						// broadcast and msgRegDone are sent.
						String phoneNumber = KcJsonTool.GetStringFromJSON(json, "mobile");
						KcUserConfig.setData(mContext, "PREFS_PHONE_NUMBER", phoneNumber);
						String passWord = KcJsonTool.GetStringFromJSON(json, "passwd");
						KcUserConfig.setData(mContext, "PREFS_PASSWORD_OF_KC", passWord);
						// Announces the successful registration with this app's package name
						// attached.
						Intent intent_temp = new Intent("com.kc.succeed_register");
						intent_temp.putExtra("packname", mContext.getPackageName());
						sendBroadcast(intent_temp);

						countMsg.what = msgRegDone; //验证成功，注册手机成功
						data.putString("msg", json.getString("reason"));
						countMsg.setData(data);
						mBaseHandler.sendMessage(countMsg);
					} else {
						countMsg.what = msgRegFail; //反馈信息
						data.putString("msg", json.getString("reason"));
						countMsg.setData(data);
						mBaseHandler.sendMessage(countMsg);
					}

				} else if ("com.kc.logic.register".equals(intent.getAction()) && !"0".equals(result)) {
					logicRegisterFailed = true;
					countMsg.what = msgRegFail; //反馈信息
					data.putString("msg", json.getString("reason"));
					countMsg.setData(data);
					mBaseHandler.sendMessage(countMsg);
				}
			} catch (Exception e) {
				countMsg.what = msgShowError;
				data.putString("msg", "服务器异常,您可以先去体验!");
				countMsg.setData(data);
				mBaseHandler.sendMessage(countMsg);
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
