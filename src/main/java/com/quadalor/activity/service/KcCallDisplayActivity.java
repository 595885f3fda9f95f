/*
 * Lets the user view and change the call-display subscription. Depending on launch extras, it
 * instead shows a call-answer switch or a helper screen with a dial-type choice. onCreate picks
 * the layout and mode from the "ISHELPER" and "isCallAnswer" extras, and outside call-answer mode
 * it calls sendOperate("search"). sendOperate records the request kind in operation, shows a
 * progress dialog, registers a broadcast receiver and asks KcCoreService for "user/show_num".
 * handleKcBroadcast parses the JSON reply, stores "IsHadOpenedCallDispaly" and "ValidityTime",
 * redraws through updateViews and posts toasts to handleBaseMessage as messages 12 and 13.
 */
package com.quadalor.activity.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.gl.v100.NetUtil;
import com.quadalor.base.KcUserConfig;
import org.json.JSONObject;
import com.quadalor.service.KcCoreService;
import com.quadalor.util.StatReporter;
import com.uuwldh.R;

import java.util.Hashtable;

/**
 * 来电显示
 * 
 */
public class KcCallDisplayActivity extends KcBaseActivity implements
		View.OnClickListener {
	private final String tag = "KcCallDisplayActivity";
	/**
	 * Set after each request is issued, but read only when a successful search reply arrives, to
	 * report the elapsed milliseconds.
	 */
	private Long requestStartTime;
	/**
	 * Set only by an "open" request; a successful open reply subtracts it to report how long
	 * opening took.
	 */
	private Long openStartTime;
	private TextView promptInfoText;
	private TextView stateText;
	ImageView switchImage;
	private TextView infoText;
	private LinearLayout displayLayout;
	private ImageView displayLine;
	private TextView renewalStateText;
	private ImageView renewalSwitchImage;
	private TextView renewalInfoText;
	private LinearLayout renewalLayout;
	private ImageView renewalLine;
	private LinearLayout errorTipLayout;
	private Button errorTipButton;
	private ImageView errorTipLine;
	/**
	 * Kind of the request most recently sent; each sendOperate call overwrites it, so
	 * handleKcBroadcast interprets any reply as belonging to the latest request.
	 */
	private OperateType operation;
	// 拨号方式相关
	private LinearLayout defaultTypeLayout;
	private LinearLayout directTypeLayout;
	private LinearLayout intelligenceTypeLayout;
	private ImageButton defaultIcon;
	private ImageButton directIcon;
	private ImageButton intelligenceIcon;
	private boolean isHelper = false;// 小助手
	private boolean isCallAnswer = false;// 来电应答
	// 来电应答相关
	private TextView settingTitleText;
	private TextView contentText;

	private TextView explainText;

	/** 来电应答开关是否打开 */
	boolean callAnswerSwitchOn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reports the screen-open moment in whole seconds, from milliseconds divided by 1000.
		StatReporter.report(1081, System.currentTimeMillis() / 1000);
		super.onCreate(savedInstanceState);
		isHelper = getIntent().getBooleanExtra("ISHELPER", false);
		isCallAnswer = getIntent().getBooleanExtra("isCallAnswer", false);
		// The helper layout is used when "ISHELPER" is true; call-answer mode shares the
		// call-display layout otherwise.
		setContentView(isHelper ? R.layout.kc_layout_helper
				: R.layout.kc_call_display);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.title_back_jt);
		// Call-answer takes priority over helper for the title, so with both extras true the
		// call-answer title appears over the helper layout.
		mTitleTextView
				.setText(isCallAnswer ? getResources().getString(
						R.string.call_answer_title)
						: (isHelper ? "小助手" : getResources().getString(
								R.string.call_display_open_title)));
		promptInfoText = (TextView) findViewById(R.id.call_display_prompt_info);
		stateText = (TextView) findViewById(R.id.call_display_state);
		switchImage = (ImageView) findViewById(R.id.call_display_switch);
		infoText = (TextView) findViewById(R.id.call_display_info);
		displayLayout = (LinearLayout) findViewById(R.id.call_display);
		displayLine = (ImageView) findViewById(R.id.call_display_line);
		renewalStateText = (TextView) findViewById(R.id.auto_renewal_state);
		renewalSwitchImage = (ImageView) findViewById(R.id.auto_renewal_switch);
		renewalInfoText = (TextView) findViewById(R.id.auto_renewal_info);
		renewalLayout = (LinearLayout) findViewById(R.id.auto_renewal);
		renewalLine = (ImageView) findViewById(R.id.auto_renewal_line);
		errorTipLayout = (LinearLayout) findViewById(R.id.error_tip);
		errorTipButton = (Button) findViewById(R.id.error_tip_switch);
		errorTipLine = (ImageView) findViewById(R.id.error_tip_line);
		settingTitleText = (TextView) findViewById(R.id.call_display_setting_id);
		contentText = (TextView) findViewById(R.id.call_display_content_id);
		// Call-answer mode only reads a stored switch and sends no server request; it hides the
		// info line that call-display mode fills in.
		if (isCallAnswer) {
			infoText.setVisibility(View.GONE);
			promptInfoText.setText(getResources().getString(
					R.string.call_answer_prompt));
			settingTitleText.setText(getResources().getString(
					R.string.call_answer_title));
			contentText.setText(getResources().getString(
					R.string.call_answer_setting_content));
			// 来电应答开关状态
			callAnswerSwitchOn = KcUserConfig.getDataBoolean(mContext,
					"call_answer_switch", true);
			if (callAnswerSwitchOn)
				switchImage.setImageResource(R.drawable.choose_yes);
			else
				switchImage.setImageResource(R.drawable.choose_no);
			switchImage.setOnClickListener(callAnswerSwitchListener);
		} else {
			promptInfoText
					.setText(isHelper ? R.string.call_display_str
							: R.string.call_display_prompt_info);
			// Starts the status query; the switch rows are drawn only after the reply reaches
			// handleKcBroadcast and calls updateViews.
			sendOperate("search");
			if (!isHelper) {
				explainText = (TextView) findViewById(R.id.call_display_explain_tv);
				explainText
						.setText(Html.fromHtml("<font color='#f96726'>注：</font>服务费6元/月,从基本账号中扣取,一次默认开通一个月"));
			} else {
				defaultTypeLayout = (LinearLayout) findViewById(R.id.dial_def_type);
				directTypeLayout = (LinearLayout) findViewById(R.id.dial_direct_type);
				intelligenceTypeLayout = (LinearLayout) findViewById(R.id.dial_intelligence_type);
				defaultIcon = (ImageButton) findViewById(R.id.select_defalut_icon);
				directIcon = (ImageButton) findViewById(R.id.select_direct_icon);
				intelligenceIcon = (ImageButton) findViewById(R.id.select_intelligence_icon);
				String userDialValue = KcUserConfig.getDataString(mContext,
						"userDialValue");
				// An empty stored value means no choice has been made yet and is treated as "0",
				// so the first icon is marked on first run.
				if ("".equals(userDialValue)) {
					userDialValue = "0";
				}
				updateDialTypeIcons(userDialValue);
				// Each row and its icon both route to onClick, which maps either id to the same
				// stored value.
				defaultTypeLayout.setOnClickListener(this);
				directTypeLayout.setOnClickListener(this);
				intelligenceTypeLayout.setOnClickListener(this);
				defaultIcon.setOnClickListener(this);
				directIcon.setOnClickListener(this);
				intelligenceIcon.setOnClickListener(this);
			}
		}

		KcApplication.getInstance().addActivity(this);
	}

	/** 是否开启来电应答 */
	private View.OnClickListener callAnswerSwitchListener = new CallAnswerSwitchClickListener(
			this);

	private View.OnClickListener openListener = new OpenClickListener(this);

	private View.OnClickListener closeListener = new CloseClickListener(this);

	private View.OnClickListener reopenListener = new ReopenClickListener(this);

	private View.OnClickListener renewCancelListener = new RenewCancelClickListener(
			this);

	private View.OnClickListener renewListener = new RenewClickListener(this);

	/**
	 * Redraws the subscription and renewal rows from the server's status codes, starting with
	 * everything hidden. dialog 0 shows an unchecked switch with openListener, 1 a checked switch
	 * with closeListener, and 2 an unchecked switch with reopenListener. auto 1 shows renewal
	 * unchecked with renewListener, 2 shows it checked with renewCancelListener, and any other
	 * value leaves it hidden. Example: dialog=1, auto=2, true shows the checked switch with the
	 * validity date, plus a checked, enabled renewal switch bound to renewCancelListener.
	 */
	private void updateViews(int dialog, int auto, boolean isCanAutoRenewal) {
		errorTipLayout.setVisibility(View.GONE);
		errorTipLine.setVisibility(View.GONE);
		displayLayout.setVisibility(View.GONE);
		displayLine.setVisibility(View.GONE);
		renewalLayout.setVisibility(View.GONE);
		renewalLine.setVisibility(View.GONE);
		switch (dialog) {
		case 0:

			// 如果已经开通过来电显示功能
			if (KcUserConfig.getDataBoolean(mContext,
					"IsHadOpenedCallDispaly", false)) {
				stateText
						.setText(getResources().getString(
								R.string.display_haveexpire));
				stateText.setVisibility(View.VISIBLE);
				switchImage.setImageResource(R.drawable.choose_no);
				infoText
						.setText(getResources()
								.getString(
										R.string.call_display_open_time_info,
										KcUserConfig.getDataString(mContext,
												"ValidityTime")));
				displayLayout.setVisibility(View.VISIBLE);
				displayLine.setVisibility(View.VISIBLE);
				switchImage.setOnClickListener(openListener);
			} else {
				stateText.setVisibility(View.GONE);
				switchImage.setImageResource(R.drawable.choose_no);
				infoText.setText(getResources().getString(
						R.string.call_display_open_prompt));
				displayLayout.setVisibility(View.VISIBLE);
				displayLine.setVisibility(View.VISIBLE);
				switchImage.setOnClickListener(openListener);
				// Returning here skips the renewal switch and its setEnabled call, so a
				// never-subscribed user keeps the renewal row hidden by the reset above.
				return;
			}
			break;
		case 1:
			stateText.setText(getResources().getString(
					R.string.display_haveopen));
			stateText.setVisibility(View.VISIBLE);
			switchImage.setImageResource(R.drawable.choose_yes);
			infoText.setText(getResources().getString(
					R.string.call_display_open_time_info,
					KcUserConfig.getDataString(mContext, "ValidityTime")));
			displayLayout.setVisibility(View.VISIBLE);
			displayLine.setVisibility(View.VISIBLE);
			switchImage.setOnClickListener(closeListener);
			break;
		case 2:
			stateText.setText(getResources()
					.getString(R.string.display_haveclose));
			stateText.setVisibility(View.VISIBLE);
			switchImage.setImageResource(R.drawable.choose_no);
			infoText.setText(getResources().getString(
					R.string.call_display_open_time_info,
					KcUserConfig.getDataString(mContext, "ValidityTime")));
			displayLayout.setVisibility(View.VISIBLE);
			displayLine.setVisibility(View.VISIBLE);
			switchImage.setOnClickListener(reopenListener);
			break;
		}
		switch (auto) {
		case 1:
			renewalStateText.setText(getResources().getString(
					R.string.display_haveclose));
			renewalSwitchImage.setImageResource(R.drawable.choose_no);
			renewalInfoText.setText(getResources().getString(
					R.string.call_display_renew_prompt));
			renewalLayout.setVisibility(View.VISIBLE);
			renewalLine.setVisibility(View.VISIBLE);
			renewalSwitchImage.setOnClickListener(renewListener);
			break;
		case 2:
			renewalStateText.setText(getResources().getString(
					R.string.display_haveopen));
			renewalSwitchImage.setImageResource(R.drawable.choose_yes);
			renewalInfoText.setText(getResources().getString(
					R.string.call_display_renew_closeprompt));
			renewalLayout.setVisibility(View.VISIBLE);
			renewalLine.setVisibility(View.VISIBLE);
			renewalSwitchImage.setOnClickListener(renewCancelListener);
			break;
		}
		// Reached in every case except the never-subscribed one; a search reply passes false only
		// for status 0, and a stop reply always passes false.
		renewalSwitchImage.setEnabled(isCanAutoRenewal);
	}

	/** 开通来电显示的确认对话框 */
	static void showOpenConfirmDialog(KcCallDisplayActivity activity,
			DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener) {
		activity.showYesNoDialog(R.string.call_display_open_confirm,
				R.string.call_display_open_confirm_info, yesListener,
				noListener);
	}

	/**
	 * 网络操作通用方法
	 * 
	 */
	final void sendOperate(String operate) {
		// Maps the operate word to a request kind and progress text. An unrecognised word leaves
		// operation unchanged and shows an empty progress message, yet the request is still sent
		// with that word.
		String progressMessage = "";
		if ("search".equals(operate)) {
			operation = OperateType.OPERATE_SEARCH;
			progressMessage = getString(R.string.loading_special_info);
		} else if ("open".equals(operate)) {
			openStartTime = System.currentTimeMillis();
			// Only "open" records its start time, kept in milliseconds and reported in seconds.
			StatReporter.report(1083, openStartTime / 1000);
			operation = OperateType.OPERATE_OPEN;
			progressMessage = getString(R.string.call_display_turnningmsg);
		} else if ("cancel".equals(operate)) {
			operation = OperateType.OPERATE_CANCEL;
			progressMessage = getString(R.string.call_display_cancelmsg);
		} else if ("recover".equals(operate)) {
			operation = OperateType.OPERATE_RECOVER;
			progressMessage = getString(R.string.call_display_recovermsg);
		} else if ("stop".equals(operate)) {
			operation = OperateType.OPERATE_STOP;
			progressMessage = getString(R.string.turnning_off_msg);
		}

		// The progress dialog stays up until handleKcBroadcast dismisses it when the reply
		// arrives.
		loadProgressDialog(progressMessage, false);
		// Runs before the new registration because this method is called once per request,
		// including retries from the error tip and every switch action.
		unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.openservice");
		kcBroadcastReceiver = new KcBroadcastReceiver(this);
		registerReceiver(kcBroadcastReceiver, filter);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("operate", operate);
		// The action string passed here is the same one the receiver above listens for.
		KcCoreService.requstServiceMethod(mContext,
				"user/show_num", params,
				"com.kc.logic.openservice", "uid");
		// Taken after the request call returns, so the reported search time starts after the
		// request was issued.
		requestStartTime = System.currentTimeMillis();
	}

	/**
	 * Handles the server reply for the request kind held in operation, where the "msg" extra is
	 * JSON with numeric strings in "result", "status" and "flag". result 0 updates the views and,
	 * except for search, queues a success toast as message 13. A non-zero result returns silently,
	 * opens a dialog, shows the error tip, or queues the server's "reason" as message 12. A parse
	 * failure lands in the catch, which queues a failure toast only for open, cancel or stop.
	 */
	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		dismissProgressDialog();
		String msg = intent.getStringExtra("msg");
		Message message = mBaseHandler.obtainMessage();
		Bundle data = new Bundle();
		try {
			JSONObject ob = new JSONObject(msg);
			// The codes arrive as strings and are parsed here, so a non-numeric or missing value
			// throws into the catch below.
			int result = Integer.parseInt(ob.getString("result"));
			if (result == 0) {
				int dialog = Integer.parseInt(ob.getString("status"));
				int auto = Integer.parseInt(ob.getString("flag"));

				if (operation == OperateType.OPERATE_SEARCH) {
					StatReporter.report(2084,
							System.currentTimeMillis() - requestStartTime);
					// A non-zero status saves the subscribed flag and renewal date, which case 0
					// of updateViews later uses to render the expired state.
					if (dialog != 0) {
						KcUserConfig.setData(mContext,
								"IsHadOpenedCallDispaly", true);
						KcUserConfig.setData(mContext, "ValidityTime",
								ob.getString("renewal_time"));
					}
					// The renewal switch is enabled only for a non-zero status; search returns
					// here, so no toast is queued.
					updateViews(dialog, auto, !(dialog == 0));
					return;
				} else if (operation == OperateType.OPERATE_OPEN) {
					StatReporter.report(2085,
							System.currentTimeMillis() - openStartTime);
					KcUserConfig.setData(mContext,
							"IsHadOpenedCallDispaly", true);
					KcUserConfig.setData(mContext, "ValidityTime",
							ob.getString("renewal_time"));
					updateViews(dialog, auto, true);
					data.putString(
							"msg",
							getResources().getString(
									R.string.call_display_haveopen));
					message.what = 13;
				} else if (operation == OperateType.OPERATE_CANCEL) {
					updateViews(dialog, auto, true);
					data.putString(
							"msg",
							getResources().getString(
									R.string.call_renew_haveclose));
					message.what = 13;
				} else if (operation == OperateType.OPERATE_RECOVER) {
					updateViews(dialog, auto, true);
					data.putString(
							"msg",
							getResources().getString(
									R.string.call_renew_haveopen));
					message.what = 13;
				} else if (operation == OperateType.OPERATE_STOP) {
					updateViews(dialog, auto, false);
					data.putString(
							"msg",
							getResources().getString(
									R.string.call_display_haveclose));
					message.what = 13;
				}
			} else {
				// Code -99 with no network returns without any message; with a network it falls
				// through to the checks below.
				if (result == -99 && !NetUtil.isNetworkAvailable(mContext)) {
					return;
				}
				// An open refused with -1 gets a modal dialog instead of a toast, with
				// OpenConfirmListener as its confirm action.
				if (OperateType.OPERATE_OPEN == operation
						&& -1 == result) {
					showMessageDialog(
							R.string.call_display_open_tishi,
							mContext.getResources().getString(
									R.string.call_display_open_tishi_info),
							0,
							new OpenConfirmListener(this),
							mContext,
							getResources()
									.getString(
											R.string.ok));
					return;
				}else if (OperateType.OPERATE_SEARCH == operation) {
					// 查询失败时
					// 出现错误提示布局
					displayLine.setVisibility(View.GONE);
					displayLayout.setVisibility(View.GONE);
					renewalLine.setVisibility(View.GONE);
					renewalLayout.setVisibility(View.GONE);
					errorTipLayout.setVisibility(View.VISIBLE);
					errorTipLine.setVisibility(View.VISIBLE);
					errorTipButton.setOnClickListener(this);
					return;
				}else {
					// The message is sent here because the return skips the shared send at the end
					// of the method.
					data.putString("msg", ob.getString("reason"));
					message.what = 12;
					message.setData(data);
					mBaseHandler.sendMessage(message);
					return;
				}
			}
		} catch (Exception e) {
			// For search and recover no branch sets what, so the message goes out with what 0,
			// which this class's handleBaseMessage does not show.
			e.printStackTrace();
			if (operation == OperateType.OPERATE_OPEN) {
				data.putString(
						"msg",
						getResources().getString(
								R.string.call_display_openfail));

				message.what = 12;
			} else if (operation == OperateType.OPERATE_CANCEL) {
				data.putString(
						"msg",
						getResources().getString(
								R.string.call_display_close_renewfail));

				message.what = 12;
			} else if (operation == OperateType.OPERATE_STOP) {
				data.putString(
						"msg",
						getResources()
								.getString(R.string.call_display_closefail));

				message.what = 12;
			}
		}
		// Reached after a successful non-search reply or after an exception.
		message.setData(data);
		mBaseHandler.sendMessage(message);
	}

	/**
	 * super runs first for every code; both 12 (failure) and 13 (success) then show the bundled
	 * "msg" as a short toast.
	 */
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case 12:
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		case 13:
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		}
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

	/**
	 * A row and its icon share a case, so either tap stores the same value. The error-tip button
	 * retries the search only when a network is available and otherwise shows a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_def_type:
		case R.id.select_defalut_icon:
			KcUserConfig.setData(mContext, "userDialValue", "0");
			updateDialTypeIcons("0");
			break;
		case R.id.dial_direct_type:
		case R.id.select_direct_icon:
			KcUserConfig.setData(mContext, "userDialValue", "1");
			updateDialTypeIcons("1");
			break;
		case R.id.dial_intelligence_type:
		case R.id.select_intelligence_icon:
			KcUserConfig.setData(mContext, "userDialValue", "2");
			updateDialTypeIcons("2");
			break;
		case R.id.error_tip_switch:
			if (NetUtil.isNetworkAvailable(mContext)) {
				sendOperate("search");
			} else {
				mToast.show(getString(R.string.not_network_connon_msg),
						Toast.LENGTH_SHORT);
			}
			break;
		}
	}
}
