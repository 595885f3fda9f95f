/*
 * Dialer screen fragment that turns typed digits into a live contact search, an area-name lookup
 * and a call. On activity creation it initializes once: it wires the custom keypad to a text field
 * that shuns the system keyboard, registers three broadcast receivers and either binds the call
 * log or starts loading it. DialTextWatcher drives the screen from the field's text, switching
 * between call-log mode and search mode and posting area lookups. handleMessage reacts to integer
 * codes, several of them posted by this class itself (2, 103, 118). State is shared with helper
 * classes through static fields and static accessors, and onDestroy undoes the receiver
 * registrations made in initViews.
 */
package com.dorlevel.fragment;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.widgets.CallSetDialog;
import com.dorlevel.widgets.CzKeyboard;
import com.dorlevel.widgets.FragmentIndicator;
import com.gl.v100.CallLogHelper;
import com.gl.v100.LogUtil;
import com.gl.v100.PhoneAreaUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.DeviceInfo;
import com.gl.v100.GlobalVars;
import com.gl.v100.CzPhoneCallHistory;
import com.gl.v100.DialInputBack;
import com.gl.v100.AdClickListener;
import com.gl.v100.PopAdClickListener;
import com.gl.v100.TitleRightClickListener;
import com.gl.v100.DialInputClickListener;
import com.gl.v100.DialInputTouchListener;
import com.gl.v100.DialLoginReceiver;
import com.gl.v100.DialCallLogReceiver;
import com.gl.v100.DialNetReceiver;
import com.gl.v100.DialHandlerCallback;
import com.gl.v100.KeyboardShowAnimListener;
import com.gl.v100.KeyboardHideAnimListener;
import com.gl.v100.DialListScrollListener;
import com.gl.v100.CallLogScrollListener;
import com.gl.v100.AdManager;
import com.gl.v100.CallRecordUtil;
import com.gl.v100.CommonUtil;
import com.gl.v100.NetUtil;
import com.gl.v100.DialSearchAdapter;
import com.gl.v100.CallLogAdapter;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements OnClickListener only to react to the close image of the pop-up ad; every other view
 * gets its own listener object built with a reference to this fragment.
 */
public class CzDialFragment extends CzBaseFragment implements OnClickListener {
	private static final char CHAR_START_HEADING = (char) 1;
	private static final char CHAR_START_TEXT = (char) 2;
	private static final char CHAR_END_TEXT = (char) 3;
	private static final char CHAR_200 = (char) 200;
	private static final int ZERO_CODE = 0;

	public static boolean isReady = true;
	public static boolean isBusy = false;
	private String logTag = CzDialFragment.class.getSimpleName(); // 日志Tag
	private TextView titleBar, localNameView;
	private ListView dialListView, callLogListView;

	/**
	 * Static so helper classes and DialTextWatcher reach the same search adapter; initViews
	 * replaces it with a new instance each time it runs.
	 */
	public static DialSearchAdapter dialListAdapter = null;
	public EditText dialInput; // 拨号输入
	private Intent openCallIntent, closeCallIntent;
	private Resources resources;
	private View rootView;
	private LinearLayout titleLayout;
	private RelativeLayout navLeftLayout;

	/**
	 * Stays "valid" until onDestroy sets it to "invalid", so a late message 1 cannot open a dialog
	 * on a destroyed screen.
	 */
	private String dialStatus = "valid";
	private FragmentIndicator indicator;
	private CallSetDialog callSetDialog;
	private CzMainActivity mainActivity;
	public static final char CHAR_G = 'g';
	public static final char CHAR_H = 'h';

	public static final char CHAR_J = 'j';
	public static final char CHAR_V = 'v';
	public static final char CHAR_K = 'k';
	/**
	 * Static keypad state, starting as shown; every change is also written to the preference key
	 * "jkey_keybord_is_show".
	 */
	private static boolean keyboardShown = true;
	private InputMethodManager inputMethodManager;
	String validStatus = "valid";
	private ProgressDialog progressDialog;
	/**
	 * Filled from the launching intent's "callNumber" extra, so it is null when that extra is
	 * absent; onResume checks for both null and empty.
	 */
	private String pendingNumber = ""; // 启动时传入的号码
	private ImageView dialPopImage;
	private RelativeLayout dialPopLayout;
	private ImageView dialCloseImage;
	private CzMainActivity hostActivity;

	/**
	 * 广播事件
	 */

	public static final String EDIT_TEXT_NULL_ACTION = "RECEIVER_SET_EDITTECT_NULL";
	/**
	 * Attached only when message 2 runs, so until the call log is bound, typing does not drive
	 * search or mode switching.
	 */
	private DialTextWatcher textWatcher = null;
	private CzKeyboard keyboard;
	private Animation keyboardInAnim;
	private Animation keyboardOutAnim;
	/**
	 * These static accessors let helper classes reach private views and resources of a given
	 * fragment instance.
	 */
	public static CzKeyboard getKeyboard(CzDialFragment fragment) {
		return fragment.keyboard;
	}

	public static Resources getDialResources(CzDialFragment fragment) {
		return fragment.resources;
	}

	public static ListView getDialListView(CzDialFragment fragment) {
		return fragment.dialListView;
	}

	public static TextView getTitleBar(CzDialFragment fragment) {
		return fragment.titleBar;
	}

	/**
	 * Guards initFragment so it runs once per instance; onResume skips all of its work until this
	 * is set.
	 */
	private boolean initialized = false;

	public static boolean isKeyboardShown() {
		return keyboardShown;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(logTag, "MainFragment------onCreateView(),...");
		return inflater.inflate(R.layout.cz_dial_layout, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a CzMainActivity, otherwise this cast throws ClassCastException during
		// attach.
		mainActivity = (CzMainActivity) context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity=(CzMainActivity)getActivity();
		initFragment();
		LogUtil.i(logTag, "MainFragment------onActivityCreated(),...");
	}

	/**
	 * Needs getView() to be non-null, so it must run after onCreateView; handler and resources are
	 * set before initViews because initViews posts to the handler.
	 */
	private void initFragment() {
		if (!initialized) {
			initialized = true;
			LogUtil.i(logTag, "MainFragment++++++init(),...");
			rootView = getView();
			if (getActivity() != null) {
				resources = getActivity().getResources();
				handler = new Handler(new DialHandlerCallback(this));
				Intent intent = activity.getIntent();
				pendingNumber = intent.getStringExtra("callNumber");

				// When no call logs are cached yet, message 200 is posted before the views are
				// built.
				if (CzPhoneCallHistory.callLogs.size() < 1) {
					handler.sendEmptyMessage(200);
				}
				initViews();

				callSetDialog = new CallSetDialog(getActivity(), handler);
				callSetDialog.setCanceledOnTouchOutside(true);
			}
		}
	}

	/**
	 * Order matters: initTitle assigns dialInput before its first use, and closeCallIntent must
	 * exist before clearInput broadcasts it.
	 */
	private void initViews() {
		// 获取Indicator
		indicator = ((CzMainActivity) getActivity()).indicator;

		// 初始化打开呼叫、关闭呼叫intent
		openCallIntent = new Intent("action_open_call_btn");
		closeCallIntent = new Intent("action_close_call_btn");
		titleBar = (TextView) rootView.findViewById(R.id.ll_title_bar);

		initTitle(rootView);

		// TYPE_NULL keeps the system soft keyboard from opening, so digits come only from the
		// custom keypad.
		dialInput.setInputType(InputType.TYPE_NULL);
		clearInput();

		dialListView = (ListView) rootView.findViewById(R.id.listview);
		callLogListView = (ListView) rootView.findViewById(R.id.calllog_list);

		dialPopImage = (ImageView) rootView.findViewById(R.id.dial_pop_img);
		dialPopLayout = (RelativeLayout) rootView
				.findViewById(R.id.dial_pop_ll);
		dialCloseImage = (ImageView) rootView
				.findViewById(R.id.dial_close_img);
		dialCloseImage.setOnClickListener(this);

		// A pending number is consumed only when parseNumber yields a non-null result; otherwise
		// GlobalVars.pendingDial is kept for a later attempt.
		if(!"".equals(GlobalVars.pendingDial)){
				String num=CommonUtil.parseNumber(activity, GlobalVars.pendingDial);
				if(num!=null){
					dialInput.setInputType(InputType.TYPE_NULL);
					dialInput.setText(num);
					dialInput.requestFocus();
					GlobalVars.pendingDial="";
				}
		}

		// cz_input_keyboard
		keyboard = (CzKeyboard) rootView.findViewById(R.id.cz_input_keyboard);
		// The keypad writes into dialInput and reports key events through inputBack.
		keyboard.setInputKeyBoard(inputBack, dialInput);

		// Created only once per instance, so re-running keeps the same objects while their
		// listeners are re-attached below.
		if (keyboardInAnim == null) {
			// The slide distance is density times 518.5 pixels; at density 2.0 the keypad starts
			// 1037 px below its place and reaches its position over 300 ms.
			keyboardInAnim = new TranslateAnimation(0, 0, DeviceInfo.density * 518.5f, 0);
			keyboardInAnim.setDuration(300);
		}
		if (keyboardOutAnim == null) {
			keyboardOutAnim = new TranslateAnimation(0, 0, 0, DeviceInfo.density * 518.5f);
			keyboardOutAnim.setDuration(300);
		}
		keyboardInAnim.setAnimationListener(new KeyboardShowAnimListener(this));
		keyboardOutAnim.setAnimationListener(new KeyboardHideAnimListener(this));

		titleBar = (TextView) rootView.findViewById(R.id.ll_title_bar);
		localNameView = (TextView) rootView.findViewById(R.id.localName);

		dialListAdapter = new DialSearchAdapter(activity);
		dialListView.setAdapter(dialListAdapter);

		// 网络广播注册
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("action_net_change");
		mfilter.addAction("action_no_network");
		mfilter.addAction("action_dial_phone");
		activity.registerReceiver(netReceiver, mfilter);
		// 历史记录订阅
		IntentFilter callLogFilter = new IntentFilter();
		// The call log receiver listens for the load-success action as well as for call log
		// changes.
		callLogFilter.addAction("action_loadcalllog_succ");
		callLogFilter.addAction(AppConfig.ACTION_CALL_LOG_CHANGED);
		activity.registerReceiver(callLogReceiver, callLogFilter);
		// 登录广播
		IntentFilter loginfilter = new IntentFilter();
		loginfilter.addAction(AppConfig.ACTION_LOGIN_SUCCESS);
		loginfilter.addAction(AppConfig.ACTION_LOGOUT);
		loginfilter.addAction(AppConfig.ACTION_LOGIN_FAILED);
		loginfilter.addAction("com.vs.login.loading.dial");
		activity.registerReceiver(loginReceiver, loginfilter);
		initInputView();

		dialListView.setOnScrollListener(new DialListScrollListener(this));

		callLogListView.setOnScrollListener(new CallLogScrollListener(this));
		// The keypad is treated as visible at startup, and that state is persisted right away.
		keyboardShown = true;
		SpUtil.putBoolean(activity, "jkey_keybord_is_show", keyboardShown);
		// Cached logs are bound at once through message 2; otherwise loading is started instead.
		if (CzPhoneCallHistory.callLogs.size() > 0) {
			handler.sendEmptyMessage(2);
		} else {
			CzPhoneCallHistory.loadCallLogs();
		}
	}

	/**
	 * Parses the ad JSON; the first item becomes the title's left-button ad, the last "keyboard"
	 * item goes to the keypad, and the first "pop" item wins, because the second loop overrides
	 * the first. For example, with [main, pop A, keyboard K, pop B] the keypad gets K and the
	 * pop-up shows A. An empty list does nothing, and parse exceptions propagate to the caller.
	 */
	public void showDialAd(String adjson) throws Exception {
		ArrayList<CzAdConfigItem> configList = AdManager.getInstance().parseAdItems(adjson);
		if (configList.size() > 0) {
			CzAdConfigItem mainItem = configList.get(0);
			AdManager.getInstance().loadImage(getActivity(), hostActivity.titleBar.getLiftBtn(), mainItem.imageUrl);
			bindAdClick(getActivity(), hostActivity.titleBar.getLiftBtn(), mainItem);
			CzAdConfigItem popItem = null, keyboardItem = null;
			for (CzAdConfigItem item : configList) {
				if ("pop".equals(item.type)) {
					popItem = item;
				} else if ("keyboard".equals(item.type)) {
					keyboardItem = item;
				}
			}
			if (keyboardItem != null) {
				keyboard.setDialAd(keyboardItem);
			}
			for (CzAdConfigItem item : configList) {
				if (item.type.equals("pop")) {
					popItem = item;
					break;
				}
			}
			String jkeyStamp=SpUtil.getString(activity, "JKEY_DIALPOP_STAMP");
			if (popItem != null) {
				// A pop timestamp that differs from the stored one turns JKEY_DIALPOP_SHOW back on
				// and records the new stamp; when the flag has never been stored it defaults to
				// true.
				if(!TextUtils.isEmpty(popItem.timestamp)){
					if(!popItem.timestamp.equals(jkeyStamp)){
						SpUtil.putBoolean(activity, "JKEY_DIALPOP_SHOW", true);
						SpUtil.putString(activity, "JKEY_DIALPOP_STAMP", popItem.timestamp);//记录时间戳
					}
				}
				boolean isPopShow = SpUtil.getBoolean(activity, "JKEY_DIALPOP_SHOW",true);
				if (isPopShow) {
					dialPopLayout.setVisibility(View.VISIBLE);
					AdManager.getInstance().loadImage(getActivity(), dialPopImage, popItem.imageUrl);
					bindPopAdClick(getActivity(), dialPopLayout, popItem);

				}
			}
		}
	}

	/**
	 * With a null item no listener is set, so any earlier listener on the view stays in place.
	 */
	public void bindAdClick(final Context context, View adView, final CzAdConfigItem mainItem) {
		if (mainItem != null) {
			adView.setOnClickListener(new AdClickListener(this, context, mainItem));
		}
	}
	
	public void bindPopAdClick(final Context context, View adView,
			final CzAdConfigItem mainItem) {
		if (mainItem != null) {
			adView.setOnClickListener(new PopAdClickListener(this, context, mainItem, adView));
		}
	}

	/**
	 * Showing broadcasts the open-call intent and shows the call button only if the field holds
	 * real digits, meaning it is non-empty and not the title_dial placeholder. Hiding always
	 * broadcasts the close-call intent.
	 */
	public void setKeyboardVisible(boolean keyboardVisible) {
		if (keyboardVisible) {
			String num = dialInput.getText().toString();
			if (!num.equals(resources.getString(R.string.title_dial)) && num.length() > 0) {
				activity.sendBroadcast(openCallIntent);
				indicator.isCallShow(true);
			}
			keyboardShown = true;
			mainActivity.sendTabTextMessage(keyboardShown);
			keyboard.startAnimation(keyboardInAnim);
			SpUtil.putBoolean(activity, "jkey_keybord_is_show", keyboardShown);
		} else {
			activity.sendBroadcast(closeCallIntent);
			keyboardShown = false;
			mainActivity.sendTabTextMessage(keyboardShown);
			SpUtil.putBoolean(activity, "jkey_keybord_is_show", keyboardShown);
			keyboard.startAnimation(keyboardOutAnim);
			indicator.isCallShow(false);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Shows dialog 0 only while the screen is still valid and attached to an activity.
		case 1:
			if ("valid".equals(dialStatus) && getActivity() != null) {
				getActivity().showDialog(0);
			}
			break;
		case 2:
			// Binds the call log list, installs the text watcher and shows the empty-state view
			// when there are no call log entries.
			CallLogHelper.init();
			callLogAdapter = new CallLogAdapter(activity);
			callLogListView.setAdapter(callLogAdapter);
			callLogAdapter.notifyDataSetChanged();
			textWatcher = new DialTextWatcher();
			dialInput.addTextChangedListener(textWatcher);
			if (CzPhoneCallHistory.callLogViewList.size() < 1) {
				rootView.findViewById(R.id.no_calllog_info).setVisibility(
						View.VISIBLE);
			} else {
				rootView.findViewById(R.id.no_calllog_info).setVisibility(
						View.GONE);
			}
			LogUtil.i(
					logTag,
					"CzPhoneCallHistory.callLogs.SIZE ==="
							+ CzPhoneCallHistory.callLogs.size()
							+ "   \nCzPhoneCallHistory.callLogViewList.size===="
							+ CzPhoneCallHistory.callLogViewList.size());
			break;
		case 103:
			// Bundle key "indicator" 0 shows or hides the keypad according to "isopen"; any other
			// value clears the input.
			int action = msg.getData().getInt("indicator");
			if (action == 0) {
				setKeyboardVisible(msg.getData().getBoolean("isopen"));
			} else {
				clearInput();
			}
			break;
		case 107:
			dialNumber();
			break;
		case 118:
			// Dashes are stripped, and at least 4 characters are needed; an empty or null area
			// name leaves the previous name on screen.
			String local = dialInput.getText().toString().replaceAll("-", "");
			if (local.length() > 3) {
					String name =PhoneAreaUtil.getAreaName(local, false,activity);
					if (name != null && !"".equals(name)) {
						localNameView.setText(name);
					}
			}

			break;
		case 3:
			if (progressDialog != null) { 
				progressDialog.dismiss();
			}
			break;
		// Shows the call-type description chosen in CallSetDialog on the title bar's right text.
		case CallSetDialog.CALL_TYPESET_FLAG:
			Bundle bundle = msg.getData();
			String desc = bundle.getString("msgStr");
			hostActivity.titleBar.getTxtRight().setText(desc);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (initialized) {
			// Clears the missed-call preference and cancels the notification with that ID each
			// time the screen resumes.
			SpUtil.putString(activity, "JKey_missed_call", "");
			((NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(861927);
			// Clearing runs first so the pending number written next is not wiped; its open-call
			// broadcast then follows the close-call broadcast sent by clearInput.
			clearInput();
			if (pendingNumber != null && !"".equals(pendingNumber)) {
				LogUtil.i("vsdebug", "号码:"+ pendingNumber);
				// The passed number fills the field with the cursor placed after it. It is consumed
				// once by resetting it to empty.
				dialInput.setText(pendingNumber);
				dialInput.setSelection(pendingNumber.length());
				activity.sendBroadcast(openCallIntent);
				pendingNumber = "";
			}
			titleBar.setClickable(true);
			// While the title bar shows, there is no search and the result list stays hidden.
			if (titleBar.getVisibility() == View.VISIBLE) {
				LogUtil.i(logTag, "title = " + titleBar.getText().toString());
				dialListView.setVisibility(View.GONE);

			} else {
				dialListView.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("vsdebug", "vsDialFragment--onPause");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("HomeExit", true);
	}

	/**
	 * Packs the arguments into a message 103 bundle under the keys "isopen" and "indicator", which
	 * the switch in handleMessage reads back.
	 */
	public void sendIndicatorMessage(boolean isOpen, int indicator) {
		Message msg = null;
		if (handler.obtainMessage() != null) {
			msg = handler.obtainMessage();
		} else {
			msg = new Message();
		}
		msg.what = 103;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isopen", isOpen);
		bundle.putInt("indicator", indicator);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the shared search results and marks the screen invalid before undoing the
		// registrations made in initViews.
		CzPhoneCallHistory.searchResults.clear();
		dialStatus = "invalid";
		if (callLogReceiver != null) {
			activity.unregisterReceiver(callLogReceiver);
		}
		if (loginReceiver != null){
			activity.unregisterReceiver(loginReceiver);
		}
		if (netReceiver != null) {
			activity.unregisterReceiver(netReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i(logTag, "Fragment 退出");
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on both hide and show: it restyles the title's right text, points it at this fragment's
	 * listener and reloads ads from the stored "jkey_dialpage_addata" JSON. Parse errors are
	 * printed and otherwise swallowed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		hostActivity.titleBar.getTxtRight().setBackgroundResource(R.drawable.rectangular_img);
		hostActivity.titleBar.getTxtRight().setOnClickListener(new TitleRightClickListener(this));
		try {
			showDialAd(SpUtil.getString(activity, "jkey_dialpage_addata"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigns dialInput here, so initViews depends on this method running first; the nav views not
	 * declared in this class are inherited fields.
	 */
	@Override
	protected void initTitle(View view) {
		dialInput = (EditText) view.findViewById(R.id.sys_title_txt);
		navLeftLayout = (RelativeLayout) view.findViewById(R.id.btn_nav_left);
		navLeftTextView = (TextView) view.findViewById(R.id.btn_nav_left_tv);
		navRightLayout = (RelativeLayout) view.findViewById(R.id.btn_nav_right);
		navRightTextView = (TextView) view.findViewById(R.id.btn_nav_right_tv);
		titleLineLeft = (ImageView) view.findViewById(R.id.title_line_left);
		titleLineRight = (ImageView) view.findViewById(R.id.title_line_right);
		navRightImage = (ImageView) view.findViewById(R.id.btn_nav_right_img);
		titleLayout = (LinearLayout) view.findViewById(R.id.title);
		dialInput.setOnClickListener(new DialInputClickListener(this));
		navRightTextView.setBackgroundResource(R.drawable.rectangular_img);
	}

	public static CallLogAdapter callLogAdapter;

	/**
	 * Follows the TextWatcher order: beforeTextChanged, then onTextChanged, then afterTextChanged,
	 * for each edit.
	 */
	class DialTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			String latestNumber = s.toString();
			if (latestNumber.length() > 0) {
				LogUtil.i(logTag, latestNumber);
				dialListAdapter.getFilter().filter(latestNumber);
				indicator.isCallShow(true);
				isSearching = true;
				getTitleBar(CzDialFragment.this).setVisibility(View.GONE);
			} else {
				indicator.isCallShow(false);
				isSearching = false;
				dialInput.setTextSize(28);
				getTitleBar(CzDialFragment.this).setVisibility(View.VISIBLE);
			}
			// An area lookup is posted for numbers starting with "1" once they are longer than 7
			// characters, and for numbers starting with "0" once longer than 3. For example,
			// "13812345" and "0101" both trigger one; any other leading digit never does.
			if (latestNumber.length() > 1) { //是输入的长度为判断条件
				if (latestNumber.startsWith("1")) {
					if (latestNumber.length() > 7) {
						handler.sendEmptyMessage(118); //输入长度大于7向发送本地地区查询的消息
					}
				} else if (latestNumber.startsWith("0")) {
					if (latestNumber.length() > 3) {
						handler.sendEmptyMessage(118);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Runs only when the field is empty before the edit. It maps the stored dial type to a
			// label: "0" back call, "1" direct, "2" smart, "3" the call_dial_my string; any other
			// value gives an empty label.
			if (s.toString().length() < 1) {
				String valueType = SpUtil.getString(activity, SpUtil.KEY_DIAL_TYPE, AppConfig.DEFAULT_DIAL_TYPE);
				String desc="";
				if ("0".equals(valueType)) { //回拨
					desc = AppConfig.appContext.getString(R.string.manual_back);
				} else if ("1".equals(valueType)) { //直拨
					desc = AppConfig.appContext.getString(R.string.manual_direct);
				} else if ("2".equals(valueType)) { //智能直拨
					desc = "智能";
				}else if ("3".equals(valueType)) {
					desc = AppConfig.appContext.getString(R.string.call_dial_my);
				}
				hostActivity.titleBar.getTxtRight().setText(desc);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String latestNumber = s.toString();
			// Text that is non-empty and free of the placeholder means search mode: the call log,
			// left nav and title bar are hidden, an add-contact button is shown and the keypad ad
			// is hidden.
			if (latestNumber.length() > 0
					&& !latestNumber.contains(getDialResources(
							CzDialFragment.this).getString(R.string.title_dial))) {
				navRightLayout.setVisibility(View.VISIBLE);
				setNavRightDrawable(R.drawable.add_contacts);
				navRightTextView.setText("");
				navLeftLayout.setVisibility(View.GONE);

				getTitleBar(CzDialFragment.this).setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);

				rootView.findViewById(R.id.title_top_v).setVisibility(
						View.GONE);
				callLogListView.setVisibility(View.GONE);
				rootView.findViewById(R.id.no_calllog_info).setVisibility(
						View.GONE);
				getKeyboard(CzDialFragment.this).setDialAdShow(false);
			} else {
				// Otherwise the screen returns to call-log mode, the shared search results are
				// cleared and refreshed, and the area name is blanked.
				getKeyboard(CzDialFragment.this).setDialAdShow(true);
				if (CzPhoneCallHistory.callLogViewList.size() < 1) {
					rootView.findViewById(R.id.no_calllog_info)
							.setVisibility(View.VISIBLE);
				}

				navRightTextView.setCompoundDrawables(null, null, null, null);
				navLeftLayout.setVisibility(View.VISIBLE);

				getTitleBar(CzDialFragment.this).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.title_top_v).setVisibility(
						View.GONE);
				titleLayout.setVisibility(View.GONE);
				callLogListView.setVisibility(View.VISIBLE);
				CzPhoneCallHistory.searchResults.clear();
				dialListAdapter.notifyDataSetChanged();
				localNameView.setText("");
			}
		}
	}

	public static boolean isSearching = false;

	public static String getDialNumber(CzDialFragment dialFragment) {
		return dialFragment.readDialNumber();
	}

	/**
	 * If the field holds the placeholder, it is cleared and "" is returned; otherwise the search
	 * list is hidden as a side effect. The result is always trimmed.
	 */
	private String readDialNumber() {
		String number = dialInput.getText().toString();
		if (number.equals(resources.getString(R.string.title_dial))) {
			dialInput.setText("");
			number = "";
		} else {
			dialListView.setVisibility(View.GONE);
		}
		return number.trim();
	}

	public static void clearDialInput(CzDialFragment fragment) {
		fragment.clearInput();  
	}

	/**
	 * Besides emptying the field, this always broadcasts the close-call intent, so callers also
	 * hide the call button.
	 */
	private void clearInput() {
		dialInput.getText().clear();
		dialInput.setText(""); // 清空输入框
		activity.sendBroadcast(closeCallIntent);
	}

	/**
	 * Receivers are built at construction with this fragment, so they are non-null before
	 * initViews registers them.
	 */
	private BroadcastReceiver loginReceiver = new DialLoginReceiver(this);

	private BroadcastReceiver callLogReceiver = new DialCallLogReceiver(this);

	/**
	 * 软键盘隐藏
	 * 
	 */
	private void initInputView() {
		// dialInput must already be assigned; the system keyboard is dismissed using the field's
		// window token.
		dialInput.setOnTouchListener(new DialInputTouchListener(this));
		/** 得到InputMethodManager的实例 **/
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(dialInput.getWindowToken(), 0);
	}

	/**
	 * Built at field initialization so it already exists when initViews hands it to the keypad.
	 */
	CzKeyboard.InputBack inputBack = new DialInputBack(this);

	private BroadcastReceiver netReceiver = new DialNetReceiver(this);

	@Override
	public void onStop() {
		LogUtil.i("beifen", "stop");
		// Adapters are refreshed only when their shared lists hold data.
		if (CzPhoneCallHistory.callLogViewList.size() > 0) {
			callLogAdapter.notifyDataSetChanged();
		}
		if (CzPhoneCallHistory.searchResults.size() > 0) {
			dialListAdapter.notifyDataSetChanged();
		}
		super.onStop();
	}

	protected boolean isNetworkAvailable() {
		return NetUtil.isNetworkAvailable(activity);
	}

	/**
	 * Dashes are removed and the number formatted; only values longer than 7 characters are
	 * dialed, and shorter ones return silently. The first number from findNumbers is preferred,
	 * and if that lookup throws, the typed number is used. A value that fails isPhoneNumber shows
	 * an error toast instead.
	 */
	public void dialNumber() {
		String dialNumber = dialInput.getText().toString(); 
		dialNumber = dialNumber.replaceAll("-", "");
		dialNumber =CallRecordUtil.formatNumber(dialNumber);
		if (dialNumber.length() > 7) {
			String realPhoneNum="";
			try {
				realPhoneNum = CallRecordUtil.findNumbers(activity, dialNumber).get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (CommonUtil.isPhoneNumber(dialNumber)) {
				CallRecordUtil.dial(TextUtils.isEmpty(realPhoneNum) ? dialNumber : realPhoneNum, dialNumber, PhoneAreaUtil.getAreaName(dialNumber, false,activity), activity, null);
			} else {
				Toast.makeText(activity,resources.getString(R.string.dial_phone_error2),Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Records an analytics event, then shows the call-type dialog built in initFragment.
	 */
	public void showCallTypeDialog() {
		MobclickAgent.onEvent(getActivity(), "Dail_callType_btn");
	    callSetDialog.show();
	}
	/**
	 * Passes the trimmed raw text, dashes included, unlike dialNumber, which strips and formats
	 * it.
	 */
	@Override  
    protected void onCallAction() {  
		super.onCallAction();
		CallRecordUtil.handleCallAction(getActivity(),dialInput.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only hides the pop-up layout; the stored JSON show flag is not changed here.
			case R.id.dial_close_img:
				dialPopLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
}
