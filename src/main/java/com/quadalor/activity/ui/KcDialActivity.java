/*
 * Runs the dial screen. Pad buttons send synthetic key events into a phone-number EditText, and
 * one list shows matches held in the shared StatReporter.searchResults. A second list shows call
 * logs taken from KcCoreService.callLogs. onCreate wires views, listeners, three broadcast
 * receivers and a ToneGenerator; onDestroy unregisters the receivers and releases the generator.
 * handleMessage carries the delayed work: a countdown on message 10, a three-frame speaker
 * animation cycling through 100, 101 and 102, call-log loading on 2, and showing or closing a
 * progress dialog on 1 and 3. A promo bar above the call log is picked from login state, the saved
 * phone number and a registration-gift countdown.
 */
package com.quadalor.activity.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KC2011;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseLibListActivity;
import com.dorlevel.me.CzInviteActivity;
import com.gl.v100.DialogDismissListener;
import com.quadalor.activity.service.KcCallDisplayActivity;
import com.quadalor.adapter.CallLogAdapter;
import com.quadalor.adapter.DialpadAdapter;
import com.gl.v100.NetUtil;
import com.quadalor.base.KcUserConfig;
import com.quadalor.util.AppPromoUtil;
import com.quadalor.util.CallLogLoader;
import com.quadalor.util.StatReporter;
import com.quadalor.service.KcCoreService;
import com.uuwldh.R;

/**
 * Besides handling clicks and long clicks, the activity keeps the shared KcUiController told
 * whether calling should be enabled, which depends on pad visibility and whether the field holds
 * text.
 */
public class KcDialActivity extends KcBaseLibListActivity implements
		View.OnClickListener, View.OnLongClickListener, DialStateCallback {

	public static boolean isCallConnected = false;
	/** 拨号状态回调 */
	public static KcUiController sharedCallback;
	/** 拨号盘适配器 */
	DialpadAdapter dialpadAdapter = null;
	private InputMethodManager inputMethodManager;
	/** 显示拨号盘 */
	public static LinearLayout dialpadLayout;

	/** 电话号码输入框 */
	EditText phoneNumberEdit;
	/** 标题栏 */
	LinearLayout titleLayout;
	/** 拨号界面映射 */
	ListView dialListView;

	/** 界面初始为空显示的view */
	TextView emptyView;
	/** 没有通话记录时的提示文字 */
	private TextView callLogNullText;
	/** 通话记录映射 */
	ListView callLogListView;
	/** 删除键 */
	LinearLayout deleteLayout;
	private ImageButton deleteCharButton;
	/** 通话记录适配器 */
	private CallLogAdapter callLogAdapter;

	// ==============免费用户引导
	/** 通话记录上方传单布局 */
	RelativeLayout userLeadLayout;
	/** 关闭 */
	private ImageButton userLeadCloseButton;
	/** 倒计时文字 */
	private TextView userLeadTimeText;
	/** 引导操作按钮 */
	private Button userLeadActionButton;
	/** 传单图片示例 */
	private ImageView userLeadPromptImage;
	/** 免费引导音效ImageView */
	ImageButton speakerButton;
	/** 进度框 */
	private ProgressDialog progressDialog;

	/** 界面是否有效 */
	private String loginState = "valid";
	/** 拨号遮掩层控件 */
	private LinearLayout editDialLayout;
	AudioManager audioManager;
	/**
	 * Created on STREAM_MUSIC at volume 60 in onCreate, and stays null if its constructor throws a
	 * RuntimeException; set back to null once released in onDestroy.
	 */
	ToneGenerator toneGenerator;
	/**
	 * The toneGenerator is created, and released in onDestroy, while this lock is held.
	 */
	private Object toneLock = new Object();
	/** 剩余时间 */
	private long remainingSeconds = 0;
	/** 日志标签 */
	private final String tag = "KcDialActivity";

	/** 注册送分活动开关 */
	private boolean regAwardEnabled = false;
	/**
	 * Guards scheduleSpeakerAnimation so the self-reposting animation and countdown chains start
	 * once; onCreate resets it to false just before initUserLead.
	 */
	private boolean userLeadScheduled = false;// 引导动画控制

	/**
	 * Registered in onCreate for the "com.uuwldh.dial.call" and "com.uuwldh.show.calllog" actions.
	 */
	private BroadcastReceiver callReceiver = new DialCallReceiver(this);
	/** 接受注册送分成功的广播 */
	private BroadcastReceiver regReceiver = new RegGiftReceiver(this);
	/** 显示免费拨打界面的监听事件 */
	private View.OnClickListener speakerClickListener = new SpeakerClickListener(this);
	/**
	 * Registered in onCreate for the "com.sangcall.action.setcallphone" action and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver setPhoneReceiver = new SetPhoneReceiver(this);

	/** 模拟按键输入 */
	private void handleDigitKey(int keyNunber) {
		// Feeding the key code to the field's own onKeyDown makes it insert or delete at the
		// cursor, the same way a hardware key would.
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyNunber);// 模拟手机按键事件
		phoneNumberEdit.onKeyDown(keyNunber, keyEvent);
		// The empty-log hint shows only when both the field and the call-log list are empty;
		// typing "1" with no logs hides it.
		if (phoneNumberEdit.getText().toString().length() == 0
				&& KcCoreService.callLogs.size() == 0) {// 判断没有通话记录信息时
			callLogNullText.setVisibility(View.VISIBLE);
		} else {
			callLogNullText.setVisibility(View.GONE);
		}
		// Once DEL empties the field, the shared search results are dropped and the pad list
		// redrawn, so old matches do not linger.
		if (KeyEvent.KEYCODE_DEL == keyNunber
				&& phoneNumberEdit.getText().toString().length() <= 0) {//如果删除完毕，则清除数据显示
			StatReporter.searchResults.clear();
			dialpadAdapter.notifyDataSetChanged();
		}
	}

	/** 按钮点击事件 */
	@Override
	public void onClick(View v) {
		// Each digit button inserts its key code and plays the matching DTMF tone, provided keypad
		// tones are switched on. The four button plays its tone before inserting; the other digits
		// insert first.
		switch (v.getId()) {
		case R.id.DigitOneButton:
			handleDigitKey(KeyEvent.KEYCODE_1);
			playKeypadTone(ToneGenerator.TONE_DTMF_1);
			break;
		case R.id.DigitTwoButton:
			handleDigitKey(KeyEvent.KEYCODE_2);
			playKeypadTone(ToneGenerator.TONE_DTMF_2);
			break;
		case R.id.DigitThreeButton:
			handleDigitKey(KeyEvent.KEYCODE_3);
			playKeypadTone(ToneGenerator.TONE_DTMF_3);
			break;
		case R.id.DigitFourButton:
			playKeypadTone(ToneGenerator.TONE_DTMF_4);
			handleDigitKey(KeyEvent.KEYCODE_4);
			break;
		case R.id.DigitFiveButton:
			handleDigitKey(KeyEvent.KEYCODE_5);
			playKeypadTone(ToneGenerator.TONE_DTMF_5);
			break;
		case R.id.DigitSixButton:
			handleDigitKey(KeyEvent.KEYCODE_6);
			playKeypadTone(ToneGenerator.TONE_DTMF_6);
			break;
		case R.id.DigitSevenButton:
			handleDigitKey(KeyEvent.KEYCODE_7);
			playKeypadTone(ToneGenerator.TONE_DTMF_7);
			break;
		case R.id.DigitEightButton:
			handleDigitKey(KeyEvent.KEYCODE_8);
			playKeypadTone(ToneGenerator.TONE_DTMF_8);
			break;
		case R.id.DigitNineButton:
			handleDigitKey(KeyEvent.KEYCODE_9);
			playKeypadTone(ToneGenerator.TONE_DTMF_9);
			break;
		case R.id.DigitHelperButton:
			// The helper screen opens in helper mode only when the network is up and
			// checkCallCondition passes. A failed check returns before any tone is played.
			if (NetUtil.isNetworkAvailable(context)) {// 判断网络是否连接
				if(!checkCallCondition()){
					return;
				}
				Intent intent = new Intent(context, KcCallDisplayActivity.class);
				intent.putExtra("ISHELPER", true);
				context.startActivity(intent);
			} else {
				toast.show(getResources().getString(
						R.string.not_network_connon_msg),
						Toast.LENGTH_SHORT);
			}
			playKeypadTone(ToneGenerator.TONE_DTMF_7);
			break;
		case R.id.DigitZeroButton:// 长按输入"+"
			handleDigitKey(KeyEvent.KEYCODE_0);
			playKeypadTone(ToneGenerator.TONE_DTMF_0);
			break;
		case R.id.DigitDeleteButton:
			handleDigitKey(KeyEvent.KEYCODE_DEL);
			playKeypadTone(ToneGenerator.TONE_DTMF_D);
			break;
		// A tap on either delete control clears the whole number. The speaker button comes back if
		// a gift countdown is running, the user is not logged in, or the saved number is shorter
		// than 3 characters; these are the cases in which initUserLead shows the promo bar.
		case R.id.DeleteCharacterButton:
		case R.id.delete_img_layout:
			phoneNumberEdit.getText().clear();
			if ((regAwardEnabled && remainingSeconds > 0)
					|| !isLoggedIn()
					|| KcUserConfig.getDataString(context,
							"PREFS_PHONE_NUMBER").length() < 3) {
				speakerButton.setVisibility(View.VISIBLE);
			}
			StatReporter.searchResults.clear();
			dialpadAdapter.notifyDataSetChanged();
			deleteLayout.setVisibility(View.INVISIBLE);
			if (phoneNumberEdit.getText().toString().length() == 0
					&& KcCoreService.callLogs.size() == 0) {
				callLogNullText.setVisibility(View.VISIBLE);
			} else {
				callLogNullText.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/** 长按按钮事件 */
	@Override
	public boolean onLongClick(View v) {
		// A long press on any delete control also clears the field. Unlike a tap, it brings the
		// speaker back only for a running gift countdown, and it leaves the delete layout and the
		// empty hint as they were.
		switch (v.getId()) {
		case R.id.delete_img_layout:
		case R.id.DigitDeleteButton:
		case R.id.DeleteCharacterButton:
			phoneNumberEdit.getText().clear();
			if (regAwardEnabled && remainingSeconds > 0) {
				speakerButton.setVisibility(View.VISIBLE);
			}
			StatReporter.searchResults.clear();
			dialpadAdapter.notifyDataSetChanged();
			return true;
		// A long press on zero inserts a plus sign. Returning true consumes the press, so onClick
		// does not also add a 0.
		case R.id.DigitZeroButton:
			handleDigitKey(KeyEvent.KEYCODE_PLUS);
			return true;
		}
		// False lets a long press on any other view go on to default handling.
		return false;
	}

	/**
	 * 设置引导动画
	 */
	private void scheduleSpeakerAnimation() {
		// The first speaker frame (101) is posted after 500 ms and the first countdown tick (10)
		// after 1000 ms. Both re-post themselves, so a second start would run two chains in
		// parallel.
		if (!userLeadScheduled) {
			userLeadScheduled = true;
			handler.sendEmptyMessageDelayed(101, 500);
			handler.sendEmptyMessageDelayed(10, 1000);
		}

	}

	/** 处理消息 */
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:// 倒计时
			// The countdown moves only while logged in with a saved number; when that fails, no
			// new message 10 is posted and the chain stops.
			if (isLoggedIn()
					&& KcUserConfig.getDataString(context,
							"PREFS_PHONE_NUMBER").length() > 0) {
				if (remainingSeconds > 0) {
					// Example: 65 becomes 64, giving min 1 and sec 4, shown as "1:04" because
					// seconds below 10 get a leading zero.
					remainingSeconds = remainingSeconds - 1;
					long min = remainingSeconds / 60;
					long sec = remainingSeconds % 60;
					// While the promo bar is visible the time goes into the bar and the title says
					// call log; otherwise the time is written into the title.
					if (userLeadLayout.getVisibility() == View.VISIBLE) {
						titleText.setText("通话记录");
						if (sec < 10) {
							userLeadTimeText
									.setText("倒计时 " + min + ":0" + sec);
						} else {
							userLeadTimeText.setText("倒计时 " + min + ":" + sec);
						}
					} else {
						if (sec < 10) {
							titleText.setText("倒计时 " + min + ":0" + sec);
						} else {
							titleText.setText("倒计时 " + min + ":" + sec);
						}
					}
					handler.sendEmptyMessageDelayed(10, 1000);
				} else {
					// At zero the title is reset and the bar hidden, which also brings back the
					// speaker button and the title's right view.
					titleText.setText("通话记录");
					setUserLeadVisible(false);

				}
			}
			break;
		// Messages 100, 101 and 102 each show one speaker frame and post the next after 500 ms.
		// The cycle has no stopping case in this method.
		case 100:// 引导音效动画
			speakerButton.setImageResource(R.drawable.speaker_1);
			handler.sendEmptyMessageDelayed(101, 500);
			break;
		case 101:
			speakerButton.setImageResource(R.drawable.speaker_2);
			handler.sendEmptyMessageDelayed(102, 500);
			break;
		case 102:
			speakerButton.setImageResource(R.drawable.speaker_3);
			handler.sendEmptyMessageDelayed(100, 500);
			break;
		// The empty hint is set from the log count as it stands before CallLogLoader.load runs;
		// after that a new adapter, given the promo bar layout, replaces the old one.
		case 2:// 加载通话记录
			if (KcCoreService.callLogs.size() > 0) {
				callLogNullText.setVisibility(View.GONE);
			} else {
				callLogNullText.setVisibility(View.VISIBLE);
			}
			CallLogLoader.load();
			callLogAdapter = new CallLogAdapter(context, userLeadLayout);
			callLogListView.setAdapter(callLogAdapter);
			callLogListView.setDivider(getResources().getDrawable(
					R.drawable.line));
			break;
		case 3:// 关闭进度框
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		case 0:// 号码格式错误
			toast.show(
					getResources().getString(R.string.phone_form_error),
					Toast.LENGTH_SHORT);
			break;
		case 1:// 显示进度框
			// The dialog is shown only while the activity is live; onDestroy sets loginState to
			// "invalid", so a message 1 that arrives late does nothing.
			if ("valid".equals(loginState)) {
				showDialog(0);
			}
			break;
		default:
			break;
		}
	}

	/** 进度框由 showDialog(0) 建立，记下它以便消息 3 关闭 */
	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		progressDialog = (ProgressDialog) super.onCreateDialog(id);
		return progressDialog;
	}

	/** 切换拨号盘的显示 */
	@Override
	public final void onDialTabClick(View v) {
		// Only VISIBLE and GONE are toggled; an INVISIBLE pad is left alone. Hiding the pad always
		// disables calling. Showing it enables calling only when the field is non-null and holds
		// text.
		if (dialpadLayout.getVisibility() == View.VISIBLE) {// 隐藏拨号盘
			dialpadLayout.setVisibility(View.GONE);
			if (dialpadLayout.getVisibility() == View.GONE) {
				setIconBackground(v, R.drawable.ic_tab_invisibility_pressed);
			} else {
				setIconBackground(v, R.drawable.ic_tab_visibility_pressed);
			}
			String title = getResources().getString(R.string.call);
			if (sharedCallback != null) {
				sharedCallback.setCallEnabled(false);
			}
		} else if (dialpadLayout.getVisibility() == View.GONE) {// 显示拨号界面
			dialpadLayout.setVisibility(View.VISIBLE);
			if (dialpadLayout.getVisibility() == View.GONE) {
				setIconBackground(v, R.drawable.ic_tab_invisibility_pressed);
			} else {
				setIconBackground(v, R.drawable.ic_tab_visibility_pressed);
			}

			String title = getResources().getString(R.string.call);
			if (sharedCallback != null) {
				if (phoneNumberEdit == null) {
					sharedCallback.setCallEnabled(false);
				} else {
					if (phoneNumberEdit.getText().toString().length() > 0) {// 有电话号码时,显示拨打电话界面
						sharedCallback.setCallEnabled(true);
					} else {
						sharedCallback.setCallEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * initTitle must run before titleText is used. The receivers registered here for the reg gift,
	 * call and set-phone broadcasts are unregistered in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_dial_layout);
		// sharedCallback is static, so every instance of this screen shares the controller taken
		// from KC2011.
		sharedCallback = KC2011.uiController;
		initTitle();
		titleText.setText(getResources().getString(R.string.dial_top_title));
		// Any non-empty VipValidtime value switches the title's right image to the VIP icon.
		if (KcUserConfig.getDataString(context, "VipValidtime").length() > 0) {
			setTitleRightImage(R.drawable.title_setting_vip);
		}
		
		dialpadLayout = (LinearLayout) findViewById(R.id.dialpad);
		dialListView = getListView();
		emptyView = (TextView) findViewById(android.R.id.empty);

		new DialInitTask(KcDialActivity.this).execute();
		phoneNumberEdit = (EditText) findViewById(R.id.PhoneNumberView);
		callLogNullText = (TextView) findViewById(R.id.calllog_null_pro);
		callLogListView = (ListView) findViewById(R.id.calllog_list);
		titleLayout=(LinearLayout)findViewById(R.id.title);
		// 从应用推荐过来的拨号
		if (!"".equals(StatReporter.pendingDialNumber)) {
			String phoneNumere=AppPromoUtil.parsePhoneNumber(StatReporter.pendingDialNumber);
			if(phoneNumere!=null){
				phoneNumberEdit.setInputType(InputType.TYPE_NULL);
				phoneNumberEdit.setText(phoneNumere);
				phoneNumberEdit.requestFocus();
				StatReporter.pendingDialNumber = "";
			}
		}
		findViewById(R.id.DigitOneButton).setOnClickListener(this);
		findViewById(R.id.DigitTwoButton).setOnClickListener(this);
		findViewById(R.id.DigitThreeButton).setOnClickListener(this);
		findViewById(R.id.DigitFourButton).setOnClickListener(this);
		findViewById(R.id.DigitFiveButton).setOnClickListener(this);
		findViewById(R.id.DigitSixButton).setOnClickListener(this);
		findViewById(R.id.DigitSevenButton).setOnClickListener(this);
		findViewById(R.id.DigitEightButton).setOnClickListener(this);
		findViewById(R.id.DigitNineButton).setOnClickListener(this);
		findViewById(R.id.DigitDeleteButton).setOnClickListener(this);
		findViewById(R.id.DigitDeleteButton).setOnLongClickListener(this);
		findViewById(R.id.DigitHelperButton).setOnClickListener(this);
		findViewById(R.id.DigitZeroButton).setOnClickListener(this);
		findViewById(R.id.DigitZeroButton).setOnLongClickListener(this);
		deleteCharButton = (ImageButton) findViewById(R.id.DeleteCharacterButton);
		deleteCharButton.setOnClickListener(this);
		deleteCharButton.setOnLongClickListener(this);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_img_layout);
		deleteLayout.setOnClickListener(this);
		deleteLayout.setOnLongClickListener(this);
		// The watcher fires on every change, including the ones made by the synthetic key events
		// from handleDigitKey.
		phoneNumberEdit.addTextChangedListener(new PhoneNumberWatcher(KcDialActivity.this));

		dialpadAdapter = new DialpadAdapter(KcDialActivity.this);// 绘制拨号界面图形
		dialListView.setAdapter(dialpadAdapter);
		dialListView.setDivider(getResources().getDrawable(
				R.drawable.ic_list_dividing_line));
		editDialLayout = (LinearLayout) findViewById(R.id.edit_dia_img_layout);
		// Setting even a null listener makes the overlay clickable, so it takes taps that would
		// otherwise reach the views beneath it.
		editDialLayout.setOnClickListener(null);

		dialListView.setOnScrollListener(new DialListScrollListener(KcDialActivity.this));
		callLogListView.setOnScrollListener(new DialListScrollListener(KcDialActivity.this));

		userLeadScheduled = false;
		initUserLead();
		registerReceiver(regReceiver, new IntentFilter(
				"com.uuwldh.regsendmoeny"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.uuwldh.dial.call");
		filter.addAction("com.uuwldh.show.calllog");
		registerReceiver(callReceiver, filter);// 注册在拨号控制件接受通话的广播
		int stggingMode = Settings.System.getInt(
				getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1);
		// Creating the generator under toneLock keeps it from overlapping with the release in
		// onDestroy. A RuntimeException from the constructor leaves the field null.
		synchronized (toneLock) {
			if (toneGenerator == null) {
				try {
					toneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC,
							60);
					// The volume keys then adjust the same music stream the tones play on.
					setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (RuntimeException e) {
					toneGenerator = null;
				}
			}
		}
		phoneNumberEdit.setOnTouchListener(new PhoneNumberTouchListener(this));
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden so digits come from the on-screen pad.
		inputMethodManager.hideSoftInputFromWindow(
				phoneNumberEdit.getWindowToken(), 0);
		updateState();
		IntentFilter setphoneIntent=new IntentFilter();
		setphoneIntent.addAction("com.sangcall.action.setcallphone");
		registerReceiver(setPhoneReceiver, setphoneIntent);
		// Registering with the application lets KcApplication.exit, called on Back, close this
		// screen too.
		KcApplication.getInstance().addActivity(this);
		
		IntentFilter uptipsfilter=new IntentFilter();
		uptipsfilter.addAction("com.uuwldh.updatetipscontent");
		
	}

	/**
	 * 初始化免费用户引导栏
	 */
	final void initUserLead() {
		// Picks a promo state in this order. Not logged in gives the register prompt. Logged in
		// with a saved number under 3 characters gives the bind prompt. Otherwise the
		// registration-gift countdown is checked, but only inside the configured time window.
		speakerButton = (ImageButton) findViewById(R.id.userleadl_speaker_iv);
		speakerButton.setOnClickListener(speakerClickListener);
		userLeadLayout = (RelativeLayout) findViewById(R.id.userleadllayout);
		userLeadPromptImage = (ImageView) findViewById(R.id.userleadl_prompt);
		userLeadTimeText = (TextView) findViewById(R.id.userleadl_time_tv);
		userLeadActionButton = (Button) findViewById(R.id.userleadl_btn);
		userLeadCloseButton = (ImageButton) findViewById(R.id.userleadl_close_img);
		userLeadCloseButton.setOnClickListener(new UserLeadCloseListener(this));
		if (!isLoggedIn()) {// 未注册
			userLeadPromptImage
					.setImageResource(R.drawable.userleadl_reg_prompt);
			userLeadTimeText.setVisibility(View.GONE);
			userLeadActionButton.setVisibility(View.VISIBLE);
			userLeadActionButton.setText(R.string.login_register);

			userLeadActionButton.setOnClickListener(new KcUserLeadClickListener(this));
			userLeadLayout.setOnClickListener(new KcUserLeadClickListener(this));
			setUserLeadVisible(true);
			scheduleSpeakerAnimation();
		} else {
			if (KcUserConfig.getDataString(context,
					"PREFS_PHONE_NUMBER").length() < 3) {// 免费绑定提示
				userLeadPromptImage
						.setImageResource(R.drawable.userleadl_bind_prompt);
				userLeadActionButton.setText("立即绑定");
				userLeadTimeText.setVisibility(View.GONE);
				userLeadActionButton.setVisibility(View.VISIBLE);
				userLeadActionButton
						.setOnClickListener(new KcBindClickListener(this));
				userLeadLayout.setOnClickListener(new KcBindClickListener(this));
				setUserLeadVisible(true);
				scheduleSpeakerAnimation();
			} else {
				// 登录超过配置的分钟数则不处理推广栏
				long regTime = System.currentTimeMillis() / 1000
						- KcUserConfig.getDataLong(context,
								KcUserConfig.JKEY_LOGIN_SUCCTIME);// 距登录成功的秒数
				long intervalMin = regTime / 60;// 用差值当前时间的分钟数
				int regESTime = KcUserConfig.getDataInt(context,
						KcUserConfig.JKEY_DEFAULT_REGGIFTTIME);// 注册送分钟数配置
				if (regESTime <= 0 || intervalMin <= regESTime) {
					regAwardEnabled = KcUserConfig.getDataBoolean(context,
							"RegAwardSwitch", false);
					try {
						// RegSurplus holds the seconds left. A missing or non-numeric value gives
						// 0, which keeps the gift bar hidden.
						remainingSeconds = Long.parseLong(KcUserConfig
								.getDataString(context, "RegSurplus"));
					} catch (Exception e) {
						e.printStackTrace();
						remainingSeconds = 0;
					}
					if (regAwardEnabled && remainingSeconds > 0) {// 显示推广栏
						// IsSetCallTishi is flipped to false the first time the gift bar is shown.
						if (KcUserConfig.getDataBoolean(context,
								"IsSetCallTishi", true)) {
							KcUserConfig.setData(context,
									"IsSetCallTishi", false);
						}
						prepareRegAward();
						// Example: 125 seconds shows as "2:5" here, with no padding. The first
						// countdown tick rewrites it as "2:04".
						String remainSecs = remainingSeconds / 60 + ":"
								+ remainingSeconds % 60;
						userLeadActionButton.setVisibility(View.GONE);
						userLeadPromptImage
								.setImageResource(R.drawable.userleadl_zengsong_prompt);
						userLeadTimeText.setVisibility(View.VISIBLE);
						userLeadTimeText.setText("倒计时:" + remainSecs);
						userLeadLayout.setVisibility(View.VISIBLE);
						setUserLeadVisible(true);
						scheduleSpeakerAnimation();
					} else {// 不显示赠送栏
						userLeadLayout.setVisibility(View.GONE);
						speakerButton.setVisibility(View.GONE);
						if (KcUserConfig.getDataString(context,
								"VipValidtime").length() > 0) {
							setTitleRightImage(R.drawable.title_setting_vip);
						}
						titleRightView.setVisibility(View.VISIBLE);
					}
					// The gift click handler is attached whether or not the bar is shown.
					userLeadLayout
							.setOnClickListener(new RegGiftClickListener(this));
				}
			}
		}
	}

	/**
	 * 判断是否要显示推送的免费拨打界面
	 * 
	 * @param visiable
	 */
	private void setUserLeadVisible(boolean visiable) {
		// The bar and the speaker button never show together. Showing the bar also hides the
		// title's right view; hiding the bar brings both back.
		if (visiable) {// 显示免费送分推广界面
			titleRightView.setVisibility(View.GONE);
			speakerButton.setVisibility(View.GONE);
			userLeadLayout.setVisibility(View.VISIBLE);
		} else {// 不显示免费送分推广界面
			titleRightView.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.VISIBLE);
			userLeadLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 播放按钮时的声音播放
	 * 
	 * @param key
	 */
	private void playKeypadTone(final int key) {// 控制键盘声音
		// Tones play only when the keypad-tone setting is on, and it defaults to off. Each press
		// starts its own KeypadToneThread, so the tone does not run on the UI thread.
		boolean keypadTone = KcUserConfig.getDataBoolean(context, KcUserConfig.JKEY_SETTING_KEYPAD_TONE,
				false);
		if (keypadTone) {
			new KeypadToneThread(this, key).start();
		}
	}

	/**
	 * 设置显示键盘的小图片的选中状态
	 * 
	 * @param view
	 * @param ImgId
	 */
	private void setIconBackground(View view, int ImgId) {
		// Builds a two-state drawable: the given image when the tab is selected, the normal
		// visibility image in any other state. The view passed in must contain R.id.icon.
		ImageView callTextView = (ImageView) view.findViewById(R.id.icon);
		StateListDrawable callStateDrawable = new StateListDrawable();
		callStateDrawable.addState(new int[] { android.R.attr.state_selected },
				getResources().getDrawable(ImgId));
		callStateDrawable.addState(new int[] {},
				getResources().getDrawable(R.drawable.ic_tab_visibility_normal));
		callTextView.setBackgroundDrawable(callStateDrawable);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens. Clear-logs (id 2) and invite-friends (id 3)
		// appear only while the field exists and is empty, so typing a digit removes them.
		menu.clear();
		if (phoneNumberEdit != null
				&& phoneNumberEdit.getText().toString().length() == 0) {
			menu.add(0, 2, 0,
					getResources().getString(R.string.dial_clean_allrecord))
					.setIcon(R.drawable.menu_delete);
			menu.add(
					0,
					3,
					0,
					getResources().getString(
							R.string.dial_recommend_friends)).setIcon(R.drawable.menu_tjhy);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// Item 2 asks for confirmation first. The positive button is handled by
			// ClearCallLogConfirmListener; cancel only dismisses the dialog.
			new KcAlertDialogBuilder(context)
					.setTitle("UU"
							+ getResources().getString(R.string.prompt))
					.setMessage(getResources().getString(R.string.dial_clean_sure))
					.setPositiveButton(getResources().getString(R.string.ok),
							new ClearCallLogConfirmListener(KcDialActivity.this))
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogDismissListener())
					.create().show();
			break;
		case 3:
			Intent intent = new Intent();
			intent.setClass(this, CzInviteActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();
		// Every resume reports stat events 1021 and 1041 with the current time in seconds. It then
		// enables calling only when the field holds text.
		Long now = System.currentTimeMillis();
		StatReporter.report(1021, now / 1000);
		StatReporter.report(1041, now / 1000);
		if (phoneNumberEdit.getText().length() > 0) {
			if (sharedCallback != null) {
				sharedCallback.setCallEnabled(true);
			}

		} else {
			if (sharedCallback != null) {
				sharedCallback.setCallEnabled(false);
			}
		}
	};

	/** 拨号盘可见时将其隐藏 */
	private void hideKeypad() {
		if (dialpadLayout.getVisibility() == View.VISIBLE) {
			dialpadLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			if (sharedCallback != null) {
				sharedCallback.setCallEnabled(false);
			}
			setIconBackground(KC2011.dialTabView,
					R.drawable.ic_tab_invisibility_pressed);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. It runs AppPromoUtil.onExit and then exits through KcApplication
		// instead of finishing this screen alone.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			AppPromoUtil.onExit(context);
			KcApplication.getInstance().exit();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("HomeExit", true);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The search results live in a static list, so clearing them here stops them from showing
		// up in the next instance.
		StatReporter.searchResults.clear();
		unregisterReceiver(callReceiver);
		// Marking the screen "invalid" stops any pending message 1 from opening the progress
		// dialog.
		loginState = "invalid";
		updateState();
		if (regReceiver != null) {
			unregisterReceiver(regReceiver);
		}
		unregisterReceiver(setPhoneReceiver);
		// The release runs under the same lock as the creation in onCreate.
		synchronized (toneLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}
}
