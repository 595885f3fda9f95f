/*
 * Binds a phone number to the user's account by one of three routes: an uplink-SMS route that
 * broadcasts a registration request and watches for a stored phone number; a request route that
 * posts user/bind_req, optionally waiting for a voice callback watched by a call-state listener;
 * and a code route that posts user/bind_submit. Button clicks pick the route from which layout is
 * visible and from the reg_bind_type setting. Each route registers a receiver for its reply
 * action, shows a progress dialog and starts a background timer thread. Timers, server replies and
 * countdown ticks all post messages to mBaseHandler, whose handler changes the UI on the main
 * thread. The fields countdownSeconds, requestFailed, bindMode and smsCodeRequested are read and
 * written by both the UI thread and the worker threads.
 */
package com.quadalor.activity.sildingscreen;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.start.CzLoginActivity;
import com.quadalor.KC2011;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.activity.phone.CallStateListener;
import com.quadalor.activity.phone.PhoneCallFlags;
import com.quadalor.base.CustomLog;
import com.quadalor.base.KcUserConfig;
import org.json.JSONObject;
import com.quadalor.service.KcCoreService;
import com.quadalor.util.AppPromoUtil;
import com.quadalor.util.PasswordUtil;
import com.phone.internal.telephony.TelephonyInterface;
import com.phone.internal.telephony.TelephonyServiceStub;
import com.umeng.analytics.MobclickAgent;
import com.uuwldh.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Message codes are declared as char constants; a char widens to int, so they work as case labels
 * against msg.what. The codes 101, 102 and 103 are plain numbers used as countdown ticks.
 */
public class KcWelcomeBindPhoneActivity extends KcBaseActivity{
	// 输入手机号节点
	EditText phoneEditText;
	// 绑定提示主标题TextView
	private TextView promptInfoTitle;
	// 请输验证码模块的容器layout
	LinearLayout verificationCodeLayout;
	// 输入验证码EditText
	EditText verificationCodeEditText;
	// 获取验证码Button
	private Button verificationCodeButton;
	// 立即绑定Button
	Button bindButton;
	// 跳过绑定TextView
	private TextView skipTextView;
	// 服务条款TextView
	private TextView serviceTermsView;
	// 短信绑定TextView
	private TextView moBindTextView;
	// 短信绑定主标题TextView
	private TextView moBindTitle;
	// 短信绑定中间标题TextView
	private TextView moBindPrompt;

	/***绑定成功***/
	private final char bindSuccessMsg = 11;
	/***绑定失败***/
	private final char bindFailureMsg = 12;
	/***验证码错误***/
	private final char wrongCodeMsg = 13;
	/***提示获取验证码的结果***/
	private final char serverErrorMsg = 14;
	/***获取绑定请求错误的提示***/
	private final char reasonDialogMsg = 15;
	/***tips-绑定新手机号码出错***/
	private final char bindNewPhoneErrorMsg = 16;
	/***跳转到短信绑定***/
	private final char switchToMoMsg = 1002;
	/***显示绑定失败提示***/
	private final char bindErrorHtmlMsg = 1003;
	/***关闭进度Dialog***/
	private final char dismissDialogMsg = 1005;
	/***提示获取绑定请求错误***/
	private final char reasonDialogAltMsg = 1006;
	/***提示号码非本机或回电被拦截***/
	private final int noMoDialogMsg = 1007;
	/***停止监听电话振铃**/
	private final char stopListenMsg = 1008;
	// 输入的手机号码
	String newPhoneNumber = "";
	// 输入的验证码
	String verificationCode = null;
	// 是否已请求获取验证码
	boolean smsCodeRequested = false;
	// 绑定方式(auto/mo/mt/voice等)
	String bindType = null;
	// 当前绑定流程(mt/mo)
	private String bindMode = "mt";
	// 绑定倒计时间（秒）
	int countdownSeconds = 30;
	// 绑定失败标志
	boolean requestFailed = false;
	// 电话服务组件接口
	private TelephonyInterface phoneService;
	// 电话振铃事件监听器
	private CallStateListener phoneStateListener;
	// 获取电话信息的服务管理器
	TelephonyManager telephonyManager;
	Long startTime;
	// 内容解析器
	ContentResolver contentResolver;
	// 短信内容监听器
	ContentObserver smsObserver = new ContentObserver(new Handler()) {
	};

	/**
	 * Builds the screen, fills in the device's own number when one is known, and shows the input
	 * mode chosen by reg_bind_type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_welcome_bindphone);

		initTitleNavBar();
		mTitleTextView.setText("绑定手机号");
		showLeftNavaBtn(R.drawable.title_back_jt);

		moBindTitle = (TextView) findViewById(R.id.bind_mo_title);
		moBindPrompt = (TextView) findViewById(R.id.bind_mo_prompt);

		phoneEditText = (EditText) findViewById(R.id.welcome_manual_number_etv);
		// getLocalPhoneNumber queries TelephonyManager on each of its three calls here, and it
		// returns an empty string rather than null.
		if (getLocalPhoneNumber() != null) {
			// A number of ten zeros is treated as unknown and leaves the field empty.
			phoneEditText.setText(getLocalPhoneNumber().equals("0000000000") ? "" : getLocalPhoneNumber());
		}
		setEditTextTextSize(phoneEditText);

		promptInfoTitle = (TextView) findViewById(R.id.prompt_info_title);
		promptInfoTitle.setText(Html.fromHtml("<font color='#ff440b'>30分钟</font>免费通话<br/>绑定还有更多惊喜！"));
		verificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);
		verificationCodeEditText = (EditText) findViewById(R.id.verification_code_et);
		setEditTextTextSize(verificationCodeEditText);

		verificationCodeButton = (Button) findViewById(R.id.get_verification_code_btn);
		verificationCodeButton.setOnClickListener(getCodeClickListener);

		bindButton = (Button) findViewById(R.id.welcome_main_bind_btn);
		bindButton.setText("立即绑定");
		bindButton.setOnClickListener(bindClickListener);

		skipTextView = (TextView) findViewById(R.id.tiaoguo_tv);
		skipTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KC2011.class);
				intent.putExtra("isNormalFlow", false);
				startActivity(intent);
				KcWelcomeBindPhoneActivity.this.finish();
			}
		});

		serviceTermsView = (TextView) findViewById(R.id.service_terms);
		serviceTermsView.setText(Html.fromHtml("我已阅读并同意<a style=\"#058cc5;\">服务条款</a>"));
		serviceTermsView.setMovementMethod(LinkMovementMethod.getInstance());
		// The span can only be attached when the HTML result is Spannable; otherwise the terms
		// text stays unclickable.
		if (serviceTermsView.getText() instanceof Spannable) {
			Spannable span = (Spannable) serviceTermsView.getText();
			ClickableSpan clickspan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					mToast.show("服务条款页面", Toast.LENGTH_SHORT);
				}
			};
			// Covers the last four characters, which are the link text, so only that text shows
			// the terms toast.
			span.setSpan(clickspan, span.length() - 4, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		moBindTextView = (TextView) findViewById(R.id.mo_bind_tv);
		moBindTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindMode = "mo";
				showMoBindLayout();
			}
		});

		/********** 根据配置信息显示用户界面元素 **********/
		bindType = KcUserConfig.getDataString(mContext, "reg_bind_type", "auto");

		// "auto" and "mo" both start in the SMS layout; "mt" shows only the number field; any
		// other value, such as "voice" or "sms", shows both the number and code fields.
		if (bindType.equals("auto") || bindType.equals("mo")) {
			showMoBindLayout();
		} else if (bindType.equals("mt")) {
			phoneEditText.setVisibility(View.VISIBLE);
			moBindTextView.setVisibility(View.GONE);
			moBindTitle.setVisibility(View.GONE);
			moBindPrompt.setVisibility(View.GONE);
			verificationCodeLayout.setVisibility(View.GONE);
		} else {
			phoneEditText.setVisibility(View.VISIBLE);
			moBindTextView.setVisibility(View.GONE);
			moBindTitle.setVisibility(View.GONE);
			moBindPrompt.setVisibility(View.GONE);
			verificationCodeLayout.setVisibility(View.VISIBLE);
		}

		KcApplication.getInstance().addActivity(this);
	}

	/**
	 * The checks run in order: a hidden number field means the SMS layout is showing; the code
	 * route applies only after "get code" was pressed and the code field is visible; otherwise the
	 * type chooses between a voice callback and a plain request.
	 */
	private View.OnClickListener bindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (phoneEditText.getVisibility() != View.VISIBLE) {
				// 短信上行绑定
				startMoBind();
			} else if (smsCodeRequested && verificationCodeLayout.getVisibility() == View.VISIBLE) {
				// 提交验证码
				submitInputCode();
			} else if ("voice".equals(bindType)) {
				// Asks for confirmation first, then sends the same bind_req with type "voice".
				confirmVoiceBind(bindType);
			} else {
				// Sends bind_req with the configured type, for example "mt" or "auto".
				checkPhoneAndRequestBind(bindType);
			}
		}
	};

	private View.OnClickListener getCodeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set before the request so that startBindRequest and handleKcBroadcast take their
			// code branches; nothing in this class clears it, so every later reply also takes
			// those branches.
			smsCodeRequested = true;
			checkPhoneAndRequestBind("sms");
		}
	};

	/**
	 * Hides the number field, which is what later sends bind clicks to startMoBind.
	 */
	private void showMoBindLayout() {
		phoneEditText.setVisibility(View.GONE);
		moBindTextView.setVisibility(View.GONE);
		moBindTitle.setVisibility(View.VISIBLE);
		moBindPrompt.setVisibility(View.VISIBLE);
		verificationCodeLayout.setVisibility(View.GONE);
		bindButton.setOnClickListener(bindClickListener);
	}

	/**
	 * Runs on the main thread for every message from the timer threads, the countdown ticks and
	 * the broadcast handler.
	 */
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);

		switch (msg.what) {
		case bindErrorHtmlMsg:
			dismissProgressDialog();
			promptInfoTitle.setText(Html.fromHtml("绑定失败<br/>请重新绑定或先去体验！"));
			break;
		// The first button does nothing; the second opens KC2011 with isNormalFlow false and
		// closes this screen.
		case bindSuccessMsg:
			dismissProgressDialog();
			AppPromoUtil.showPromo(R.string.welcome_main_bindsucc_title, "恭喜你，绑定成功，赶紧去体验免费通话吧！",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, mContext, getResources().getString(R.string.welcome_main_registersucc_gologin), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, KC2011.class);
							intent.putExtra("isNormalFlow", false);
							startActivity(intent);
							KcWelcomeBindPhoneActivity.this.finish();
						}
					});
			break;
		// Posted when an "mt" request times out without a failure, so the user is moved to the SMS
		// route.
		case switchToMoMsg:
			dismissProgressDialog();
			bindMode = "mo";
			showMoBindLayout();
			break;
		case reasonDialogAltMsg:
			dismissProgressDialog();
			showMessageDialog(R.string.lb_alter, msg.getData().getString("msg"), 0, null, mContext, "确定");
			break;
		case noMoDialogMsg:
			dismissProgressDialog();
			showMessageDialog(R.string.lb_alter, "填写的可能是非本机号码或者回电被系统拦截，可以先去体验！", 0, null, mContext, "确定");
			break;
		// Posted by startMoBind's timer when no number has been stored after about 30 s; the
		// confirm button leaves for KC2011.
		case bindFailureMsg:
			dismissProgressDialog();
			AppPromoUtil.showPromo(R.string.welcome_main_bindfailure_title, "绑定失败，可能原因：\n"
					+ "1.填写的手机号非本机号码，请修改手机号重新绑定领取；\n"
					+ "2.注册信息被拦截，请输入验证码后重新绑定领取。", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}, mContext, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, KC2011.class);
					intent.putExtra("isNormalFlow", false);
					startActivity(intent);
					KcWelcomeBindPhoneActivity.this.finish();
				}
			});
			break;
		case wrongCodeMsg:
			mToast.show("输入的验证码错误，请重新输入", Toast.LENGTH_SHORT);
			break;
		// These codes share one toast; the text comes from the "msg" entry of the message data,
		// which may be a success notice or a server reason.
		case serverErrorMsg:
		/***获取绑定请求错误的提示***/
		case reasonDialogMsg:
		/***tips-绑定新手机号码出错***/
		case bindNewPhoneErrorMsg:
			dismissProgressDialog();
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		// Each tick lowers the countdown but never below 1, and it reschedules itself only while a
		// progress dialog exists. Ticks of 103 come every 1.5 s, so when the 29.7 s timer fires
		// only about 19 ticks have run and the dialog shows roughly 11.
		case 103:
			if (countdownSeconds > 1) {
				countdownSeconds--;
			}
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("话费领取中，请稍后" + "(" + countdownSeconds + ")");
				mBaseHandler.sendEmptyMessageDelayed(103, 1500);
			}
			break;
		// Voice callback countdown at one tick per second, from 30 down to a floor of 1.
		case 102:
			CustomLog.i("GDK", "progressPercent=" + countdownSeconds + "mProgressDialog" + mProgressDialog);
			if (countdownSeconds > 1) {
				countdownSeconds--;
			}
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("回拨请求中,请稍后接听" + "(" + countdownSeconds + ")");
				mBaseHandler.sendEmptyMessageDelayed(102, 1000);
			}
			break;
		// Plain request countdown at one tick per second; the polling thread started by a
		// successful reply also stops once this reaches 1.
		case 101:
			if (countdownSeconds > 1) {
				countdownSeconds--;
			}
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("正在绑定，请稍候..." + "(" + countdownSeconds + ")");
				mBaseHandler.sendEmptyMessageDelayed(101, 1000);
			}
			break;
		case dismissDialogMsg:
			dismissProgressDialog();
			break;
		// Posted 30 s after a voice request so the call-state listener stops getting events.
		case stopListenMsg:
			if (telephonyManager != null && phoneStateListener != null) {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			break;
		}
	}

	/**
	 * Handles replies from bind_req and bind_submit. The "msg" extra must be JSON whose "result"
	 * is "0" on success; a missing key or bad JSON throws, is caught below, and nothing is posted.
	 */
	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		Message tmpMsg = null;
		String msgString = intent.getStringExtra("msg");
		if (msgString != null && msgString.length() > 0) {
			try {
				JSONObject json = new JSONObject(msgString);
				String result = json.getString("result");
				tmpMsg = mBaseHandler.obtainMessage();
				Bundle data = new Bundle();
				if ("com.kc.logic.change_phone".equals(intent.getAction())) {
					if ("0".equals(result)) {
						// A successful code request reuses the toast code to tell the user the SMS
						// is on its way.
						if (smsCodeRequested) {
							tmpMsg.what = serverErrorMsg;
							data.putString("msg", "获取验证码成功，请稍后查看短信！");
							tmpMsg.setData(data);
							mBaseHandler.sendMessage(tmpMsg);
						} else if (!bindType.equals("voice")) {
							// 等待绑定结果
							new Thread(new Runnable() {
								// Checks once a second for a stored phone number and reports
								// success as soon as one appears. It stops early when the
								// countdown reaches 1 or a failure is flagged, in which case the
								// request's timer thread decides the outcome.
								@Override
								public void run() {
									try {
										while (countdownSeconds > 1 && !requestFailed) {
											if (KcUserConfig.getDataString(mContext, "PREFS_PHONE_NUMBER").length() > 0) {
												mBaseHandler.sendEmptyMessage(bindSuccessMsg);
												return;
											}
											Thread.sleep(1000);
										}
									} catch (InterruptedException ie) {
										ie.printStackTrace();
									}
								}
							}).start();
						}
					} else {
						// Zero and the failure flag end the polling loop and make the 29.7 s
						// timers skip their timeout messages.
						countdownSeconds = 0;// 失败的话就停止掉
						requestFailed = true;
						if (smsCodeRequested) {
							tmpMsg.what = reasonDialogMsg;
							data.putString("msg", json.getString("reason"));
							tmpMsg.setData(data);
							mBaseHandler.sendMessage(tmpMsg);
						} else {
							tmpMsg.what = reasonDialogAltMsg;
							data.putString("msg", json.getString("reason"));
							tmpMsg.setData(data);
							mBaseHandler.sendMessage(tmpMsg);
						}
					}
				} else if ("com.kc.logic.bind_new_phone".equals(intent.getAction())) {
					if ("0".equals(result)) {
						// Storing the number also satisfies any thread that is still polling
						// PREFS_PHONE_NUMBER.
						KcUserConfig.setData(mContext, "PREFS_PHONE_NUMBER", newPhoneNumber);
						mBaseHandler.sendEmptyMessage(bindSuccessMsg);

						mContext.sendBroadcast(new Intent("com.uuwldh.regsendmoeny"));
					} else {
						tmpMsg.what = bindNewPhoneErrorMsg;
						data.putString("msg", json.getString("reason"));
						tmpMsg.setData(data);
						mBaseHandler.sendMessage(tmpMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查输入的手机号后发起绑定请求
	 */
	private void checkPhoneAndRequestBind(String type) {
		newPhoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
		if (newPhoneNumber != null && newPhoneNumber.length() >= 11) {
			startBindRequest(type);
		} else {
			mToast.show("请输入手机号", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 短信上行绑定：已有号码直接提示成功，否则广播注册请求并等待结果
	 */
	private void startMoBind() {
		// A non-empty stored number counts as already bound, so no request is sent.
		if (KcUserConfig.getDataString(mContext, "PREFS_PHONE_NUMBER").length() > 0) {
			mBaseHandler.sendEmptyMessage(bindSuccessMsg);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.sangcall.moregister");
			intent.putExtra("packname", mContext.getPackageName());
			intent.putExtra("type", "bind");
			mContext.sendBroadcast(intent);
			// Reset before the first 103 tick so the shown count starts from 30.
			countdownSeconds = 30;
			loadProgressDialog("话费领取中，请稍后(30)", false);
			mBaseHandler.sendEmptyMessage(103);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Wakes at 29.7 s, 300 ms before the nominal 30 s, and reports failure
						// only if no number has been stored by then.
						Thread.sleep(30 * 1000 - 300);
						if (KcUserConfig.getDataString(mContext, "PREFS_PHONE_NUMBER").length() == 0) {
							mBaseHandler.sendEmptyMessage(bindFailureMsg);
						}
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 检查输入的手机号后询问是否进行语音回拨绑定
	 */
	private void confirmVoiceBind(final String type) {
		newPhoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
		if (newPhoneNumber != null && newPhoneNumber.length() >= 11) {
			showYesNoDialog(R.string.voice_dialog_title, R.string.voice_dialog_context,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startBindRequest(type);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			mToast.show("请输入手机号", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 检查输入的手机号和验证码后提交验证码
	 */
	private void submitInputCode() {
		newPhoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
		if (newPhoneNumber != null && newPhoneNumber.length() >= 11) {
			verificationCode = verificationCodeEditText.getText().toString().replaceAll(" ", "");
			if (verificationCode != null && verificationCode.length() >= 3) {
				loadProgressDialog("正在绑定，请稍候...");
				submitBindCode(verificationCode);
			} else {
				mToast.show("请输入验证码", Toast.LENGTH_LONG);
			}
		} else {
			mToast.show("请输入手机号", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Starts a bind_req in one of three modes: the SMS code request only shows a dialog; a voice
	 * request also listens for the incoming call; any other type waits 29.7 s and then changes
	 * route. In every mode the change_phone receiver is replaced before the request is sent.
	 */
	final void startBindRequest(String type) {
		if (smsCodeRequested) {
			loadProgressDialog("正在提交获取请求,请稍候...");
		} else {
			if (bindType.equals("voice")) {

				Class serviceManager;
				try {
					// Gets the telephony binder through reflection; on any failure the exception
					// is only printed and phoneService keeps its earlier value, which is null on
					// the first try.
					serviceManager = Class.forName("android.os.ServiceManager");
					Method getService = serviceManager.getMethod("getService", String.class);
					IBinder service = (IBinder) getService.invoke(null, Context.TELEPHONY_SERVICE);
					phoneService = TelephonyServiceStub.asInterface(service);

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

				// 去掉上一次请求的振铃监听和它的停止消息
				if (telephonyManager != null && phoneStateListener != null) {
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
				mBaseHandler.removeMessages(stopListenMsg);
				// 开始监听电话振铃事件
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				phoneStateListener = new CallStateListener(phoneService, mBaseHandler);
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				// 开始超时处理
				Message tmpMsg = new Message();
				tmpMsg.what = stopListenMsg;
				mBaseHandler.sendMessageDelayed(tmpMsg, 1000 * 30);

				// Cleared before listening starts; the timer reads it at 29.7 s, and if it is
				// still false it closes the dialog and shows the failure title.
				PhoneCallFlags.incomingCall = false;
				requestFailed = false;
				loadProgressDialog("回拨请求中,请稍后接听" + "(" + 30 + ")", false);
				countdownSeconds = 30;
				Thread progressThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(30 * 1000 - 300);
							if (!PhoneCallFlags.incomingCall) {
								mBaseHandler.sendEmptyMessage(dismissDialogMsg);
								mBaseHandler.sendEmptyMessage(bindErrorHtmlMsg);
							}
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				progressThread.start();
				// Starts the once-a-second countdown for the callback dialog.
				mBaseHandler.sendEmptyMessage(102);
			} else {
				// After 29.7 s with no failure flagged, an "mt" attempt switches to the SMS
				// layout, while an "mo" attempt shows the possible-wrong-number dialog.
				requestFailed = false;
				countdownSeconds = 30;
				loadProgressDialog("正在绑定，请稍候..." + "(" + 30 + ")", false);
				Thread progressThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(30 * 1000 - 300);
							if (!requestFailed && bindMode.equals("mt")) {
								mBaseHandler.sendEmptyMessage(dismissDialogMsg);
								mBaseHandler.sendEmptyMessage(switchToMoMsg);
							} else if (!requestFailed) {
								mBaseHandler.sendEmptyMessage(dismissDialogMsg);
								mBaseHandler.sendEmptyMessage(noMoDialogMsg);
							}
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				progressThread.start();
				mBaseHandler.sendEmptyMessage(101);
			}
		}
		// Any earlier receiver is dropped, so only change_phone replies reach handleKcBroadcast
		// from here on.
		unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.change_phone");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		registerReceiver(kcBroadcastReceiver, filter);

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("new_phone", newPhoneNumber);
		params.put("type", type);
		// The stored account password goes through PasswordUtil.encode before it is sent.
		params.put("passwd", PasswordUtil.encode(KcUserConfig.getDataString(mContext, "PREFS_PASSWORD_OF_KC")));
		KcCoreService.requstServiceMethod(mContext, "user/bind_req", params,
				"com.kc.logic.change_phone", "auto");
	}

	/**
	 * Reads the SIM line number and strips a leading "+86" or "86"; for example "+86" followed by
	 * 11 digits leaves those 11 digits. A null number gives an empty string.
	 */
	private String getLocalPhoneNumber() {
		CustomLog.i("KcWelcomeMainActivity", "ServiceRegister.getPhoneNumber()...");
		String phone = "";

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phone = tm.getLine1Number();
		if (phone == null) {
			phone = "";
		} else if (phone.startsWith("+86")) {
			phone = phone.substring(3);
		} else if (phone.startsWith("86")) {
			phone = phone.substring(2);
		}

		return phone;
	}

	/**
	 * 向服务端提交验证码是否正确
	 * 
	 * @param verificationCode
	 */
	final void submitBindCode(String verificationCode) {
		unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.bind_new_phone");
		// 绑定管理动作广播Action
		kcBroadcastReceiver = new KcBroadcastReceiver();
		registerReceiver(kcBroadcastReceiver, filter);

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("new_phone", newPhoneNumber);
		// 添加验证码
		params.put("code", verificationCode);
		KcCoreService.requstServiceMethod(mContext, "user/bind_submit", params,
				"com.kc.logic.bind_new_phone", "auto");
	}

	/**
	 * 标题栏左侧按钮响应事件
	 */
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		Intent intent = new Intent();
		intent.setClass(mContext, KC2011.class);
		intent.putExtra("isNormalFlow", false);
		startActivity(intent);
	}

	/**
	 * 标题栏右侧按钮响应事件
	 */
	@Override
	protected void HandleRightNavBtn() {
		MobclickAgent.onEvent(mContext, "boUserRegTurnLoginClick");
		Intent intent = new Intent(mContext, CzLoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismissProgressDialog();
			Intent intent = new Intent(mContext, KC2011.class);
			intent.putExtra("isNormalFlow", false);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
