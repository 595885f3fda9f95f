/*
 * Shows the account balance. onCreate builds the views, picks layout A or B from AppConfig, then
 * queries the balance through CallApi. Both queries answer with CallApi.SUCCESS, so showBalance
 * tells them apart by the bundle's "flag". The balance reply fills the balance fields and builds
 * the package list for RechargeMealListener, then starts the call-time query, whose reply fills
 * the monthly minutes and savings. A low-balance prompt slides in and is slid out six seconds
 * later by a delayed HINT_HIDE_CODE message to the same handler. The right title button opens a
 * popup with expense and payment-detail entries.
 */
package com.dorlevel.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.MyPopuhWindow;
import com.gl.v100.AppConfig;
import com.gl.v100.AppUtil;
import com.gl.v100.BalanceExpendClickListener;
import com.gl.v100.CallApi;
import com.gl.v100.PaymentDetailsClickListener;
import com.gl.v100.ScreenUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 余额查询页面
 * 
 */
public class CzBalanceActivity extends CzBaseActivity implements
		View.OnClickListener {
	/** 隐藏余额提示的消息 */
	private static final char HINT_HIDE_CODE = 0x012d;
	private LinearLayout showLayoutA, showLayoutB;
	/*** 通话余额 **/
	private TextView balanceText;

	/*** 本月主叫分钟数 **/
	private TextView monthMinutesText;

	/*** 为您节省话费 **/
	private TextView saveMoneyText;

	private RelativeLayout taskEarnLayout, chargesLayout, packageLayout;

	private Button rechargeButton;
	/** 更多 **/
	private MyPopuhWindow popupWindow;

	/** 余额提示 **/
	private TextView promptText;
	/** 余额显示 **/
	private TextView balanceValueText;

	/** 可用通话时间 **/
	private TextView callTimeText;
	/** 基本余额 */
	private TextView basicBalanceText;
	/** 赠送余额 */
	private TextView giftBalanceText;
	/** 有效期 */
	private TextView validDateText;
	private TranslateAnimation slideInAnimation;
	private TranslateAnimation slideOutAnimation;

	/**
	 * Static accessor for the activity's context field; RechargeMealListener uses it to build its
	 * Intent.
	 */
	public static Activity getActivity(CzBalanceActivity cz) {
		return cz.context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_balance_layout);
		titleText.setText(resources.getString(R.string.title_balance));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		setRightButtonImage(R.drawable.balance_right_selector);
		setTitleBarColor(getResources().getColor(R.color.cz_gray));

		// Must run before initPopupWindow, because that method starts the balance query and the
		// reply writes into the views found here.
		initViews();
		initPopupWindow();
	}

	private void initViews() {
		/* 余额 */
		balanceText = (TextView) findViewById(R.id.cz_balance_tv);
		/* 本月通话分钟数 */
		monthMinutesText = (TextView) findViewById(R.id.month_phone_min);
		saveMoneyText = (TextView) findViewById(R.id.save_money);
		taskEarnLayout = (RelativeLayout) findViewById(R.id.task_earn_money);
		chargesLayout = (RelativeLayout) findViewById(R.id.charges_that);
		packageLayout = (RelativeLayout) findViewById(R.id.balance_packeage_layout);
		rechargeButton = (Button) findViewById(R.id.rechage_btn);
		// 新的余额
		balanceValueText = (TextView) findViewById(R.id.cz_balance_tv1);
		callTimeText = (TextView) findViewById(R.id.balance_call_time);
		basicBalanceText = (TextView) findViewById(R.id.base_balance_tv);
		giftBalanceText = (TextView) findViewById(R.id.give_balance_tv);
		validDateText = (TextView) findViewById(R.id.balance_time_tv);
		showLayoutA = (LinearLayout) findViewById(R.id.balance_show_a);
		showLayoutB = (LinearLayout) findViewById(R.id.balance_show_b);
		promptText = (TextView) findViewById(R.id.balance_text_promt);
		// Alpha runs from 0 to 255, so 90 leaves the prompt's background mostly transparent.
		promptText.getBackground().setAlpha(90);

		// The task row is hidden only when the stored flag is exactly "no"; any other value, or
		// none, shows it.
		if ("no".equals(SpUtil.getString(context, "JKEY_SHARE_SHOW"))) {
			taskEarnLayout.setVisibility(View.GONE);
		} else {
			taskEarnLayout.setVisibility(View.VISIBLE);
		}
		if (AppConfig.showBalanceLayoutA) {
			showLayoutA.setVisibility(View.VISIBLE);
			showLayoutB.setVisibility(View.GONE);
		} else {
			showLayoutA.setVisibility(View.GONE);
			showLayoutB.setVisibility(View.VISIBLE);
		}
		taskEarnLayout.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		chargesLayout.setOnClickListener(this);
		packageLayout.setOnClickListener(this);
		// 余额提示的动画
		slideInAnimation = new TranslateAnimation(-ScreenUtil.screenWidth, 0, 0, 0);
		slideInAnimation.setDuration(1000);
		slideInAnimation.setInterpolator(new AccelerateInterpolator());
		slideInAnimation.setFillAfter(true);
		// The mirror move back off-screen to the left, started by HINT_HIDE_CODE; with
		// setFillAfter it stays hidden there.
		slideOutAnimation = new TranslateAnimation(0, -ScreenUtil.screenWidth, 0, 0);
		slideOutAnimation.setDuration(1000);
		slideOutAnimation.setInterpolator(new AccelerateInterpolator());
		slideOutAnimation.setFillAfter(true);
	}

	private void initPopupWindow() {
		// Starts the balance query; its reply reaches handleMessage and then showBalance with flag
		// "action_search_balance".
		CallApi.getInstance(context).searchBalance(handler);
		ArrayList<HashMap<String, Object>> items = buildPopupItems();
		popupWindow = new MyPopuhWindow(context, items);
	}

	/**
	 * Each entry maps "item_Name" to its label and "item_onclick" to its listener; list order is
	 * menu order: expense first, then payment details.
	 */
	private ArrayList<HashMap<String, Object>> buildPopupItems() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> cz_cost = new HashMap<String, Object>();
		cz_cost.put("item_Name", resources.getString(R.string.balance_expend));
		cz_cost.put("item_onclick", new BalanceExpendClickListener(this));
		HashMap<String, Object> cz_recharge = new HashMap<String, Object>();
		cz_recharge.put("item_Name",
				resources.getString(R.string.payment_details));
		cz_recharge.put("item_onclick", new PaymentDetailsClickListener(this));
		items.add(cz_cost);
		items.add(cz_recharge);
		return items;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The failure case reads its "reason" text from this same bundle.
		Bundle data = msg.getData();
		switch (msg.what) {
		case CallApi.SUCCESS:
			showBalance(data);
			break;
		case CallApi.FAILED:
			Toast.makeText(context, msg.getData().getString("reason"),
					Toast.LENGTH_SHORT).show();
			break;
		// Arrives six seconds after a low-balance prompt was shown, posted from showBalance.
		case HINT_HIDE_CODE:
			promptText.startAnimation(slideOutAnimation);
			break;
		}
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// moreView is the anchor the popup is shown against.
		popupWindow.moreTap(moreView);

	}

	@SuppressWarnings("unchecked")
	private void showBalance(Bundle data) {
		// Both queries report success with the same what code, so this flag is the only way to
		// tell a balance reply from a call-time reply.
		String flag = data.getString("flag");
		if ("action_search_balance".equals(flag)) {
			// 余额
			balanceText.setText(data.getString("balance"));
			// 可用余额
			balanceValueText.setText(data.getString("balance"));
			// 通话时间
			callTimeText.setText("(约" + data.getString("calltime") + "分钟)");
			// 基本余额
			basicBalanceText.setText(data.getString("basicbalance"));
			// 赠送余额
			giftBalanceText.setText(data.getString("giftbalance"));
			// 余额有效期
			validDateText.setText("余额有效期：" + data.getString("valid_date"));
			// 如果余额为0元，则有效期隐藏
			Double money = 0.0d;
			// The balance text is trimmed and parsed. If it cannot be parsed, money stays 0.0,
			// which hides the valid date and counts toward the low-balance prompt. For example, "
			// 0.00 " parses to 0.0 and hides the date, while "12.5" keeps it.
			try {
				money = Double.parseDouble(data.getString("balance").trim());
			} catch (NumberFormatException e1) {

				e1.printStackTrace();
			}
			if (money.doubleValue() == 0) {
				validDateText.setVisibility(View.INVISIBLE);
			}

			// Any exception in this block skips the prompt and leaves the package row without a
			// new listener; the call-time query below still runs.
			try {
				int packageNumber = data.getInt("packageNumber");
				// The prompt needs both a balance under 1 and no packages. For example, balance
				// 0.5 with packageNumber 0 shows it, and balance 0.5 with packageNumber 1 does
				// not.
				if (money < 1 && packageNumber < 1) {
					promptText.setVisibility(View.VISIBLE);
					promptText.startAnimation(slideInAnimation);
					handler.sendEmptyMessageDelayed(HINT_HIDE_CODE, 6000);
				}

				ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();
				// Package fields arrive as indexed keys: packagename0, eff_time0 and so on for the
				// first package, then suffix 1, up to packageNumber minus one.
				for (int i = 0; i < packageNumber; i++) {
					HashMap<String, String> info = new HashMap<String, String>();
					info.put("packagename", data.getString("packagename" + i));
					StringBuilder sb = new StringBuilder();
					sb.append("开始时间:").append(data.getString("eff_time" + i))
							.append("\n").append("到期时间:")
							.append(data.getString("exp_time" + i)).append("\n")
							.append("剩余时长:")
							.append(data.getString("call_time" + i))
							.append("分钟");
					info.put("content", sb.toString());
					// Clears the builder so it can be reused for the second text without carrying
					// over the first.
					sb.setLength(0);
					sb.append("节省话费:").append(data.getString("save" + i))
							.append("元\n").append("累计通话:")
							.append(data.getString("use_time" + i))
							.append("分钟");
					info.put("save", sb.toString());
					info.put("love_url", data.getString("love_url" + i));
					infoList.add(info);
				}
				// Each balance reply installs a fresh listener with its own list. With zero
				// packages the list is empty, but the row still opens the meal screen.
				packageLayout
						.setOnClickListener(new RechargeMealListener(infoList));
			} catch (Exception e) {
			}

			// 余额获取完后，再查询通话时长
			CallApi.getInstance(context).searchCallTime(handler);
		} else if ("action_search_calltime".equals(flag)) {
			// An empty or missing value is shown as "0" instead of a blank field.
			monthMinutesText
					.setText(TextUtils.isEmpty(data.getString("minutes")) ? "0"
							: data.getString("minutes"));
			saveMoneyText.setText(TextUtils.isEmpty(data.getString("save")) ? "0"
					: data.getString("save"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 任务赚钱
		case R.id.task_earn_money:
			// Each row passes its own fixed link code to AppUtil.openLink, which decides where it
			// goes.
			AppUtil.openLink(context, "3002", null);
			break;
		// 资费详情
		case R.id.charges_that:
			AppUtil.openLink(context, "3015", null);
			break;
		// 充值
		case R.id.rechage_btn:
			AppUtil.openLink(context, "2000", null);
			break;
		default:
			break;
		}
	}

	/** 充值套餐信息 */
	class RechargeMealListener implements View.OnClickListener {

		/**
		 * The package maps built by showBalance. ArrayList and HashMap are Serializable, so the
		 * list can travel as the "mInfoData" extra.
		 */
		private ArrayList<HashMap<String, String>> mealItems;

		public RechargeMealListener(ArrayList<HashMap<String, String>> infoList) {
			mealItems = infoList;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(CzBalanceActivity.this),
					CzRechargeMealActivity.class);
			intent.putExtra("mInfoData", mealItems);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
