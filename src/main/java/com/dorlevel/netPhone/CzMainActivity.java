/*
 * Hosts the main screen: a title bar, a bottom FragmentIndicator and five fragments from the
 * layout, shown one at a time. MainHandler reaches this activity's private handleMessage through
 * the static dispatchMessage. The handler is also registered with CallApi, so server replies
 * carrying a "flag" value trigger an ad reload, an upgrade check or a traffic-text refresh. The
 * launch intent can carry a push notification or a "uri" extra; each is routed to a web page, a
 * link, a push screen or a call. GlobalState.currentTab holds the selected tab shared with other
 * screens, and onResume moves this activity to that tab. The static helpers give outside code
 * access to the private title layout, the current index and the title setup.
 */
package com.dorlevel.netPhone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.dorlevel.application.CzApplication;
import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.fragment.CzMeFragment;
import com.dorlevel.html.CzFoundFragment;
import com.dorlevel.jpush.JPushActivity;
import com.dorlevel.widgets.BulletinDialog;
import com.dorlevel.widgets.FragmentIndicator;
import com.dorlevel.widgets.TitleBarView;
import com.dorlevel.widgets.UpdateDialog;
import com.gl.v100.LogUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.GlobalState;
import com.gl.v100.CallApi;
import com.gl.v100.Bulletin;
import com.gl.v100.BulletinItem;
import com.gl.v100.MainHandler;
import com.gl.v100.MainIndicateListener;
import com.gl.v100.BulletinDismissListener;
import com.gl.v100.TitleLeftClickListener;
import com.gl.v100.TitleRightClickListener;
import com.gl.v100.AddContactClickListener;
import com.gl.v100.AdManager;
import com.gl.v100.CallRecordUtil;
import com.gl.v100.AppUtil;
import com.gl.v100.WebUtil;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class CzMainActivity extends FragmentActivity
{
	public TitleBarView titleBar;
	public FragmentIndicator indicator;
	public Context context;
	private LinearLayout titleMainLayout;
	public Fragment[] fragments;
	/**
	 * Tab last shown by this activity. onResume compares it with GlobalState.currentTab to detect
	 * a tab change made elsewhere.
	 */
	public int currentIndicator = 0;


	/**
	 * Message code for tab-text updates. sendTabTextMessage posts it and handleMessage handles it.
	 */
	private final char tabTextCode = (char) 150;
	private final char flagCharB = (char) 151;
	public Handler handler;

	/**
	 * Message code posted by checkUpgrade. handleMessage shows the upgrade dialog when it arrives.
	 */
	private final int UPDATE_MESSAGE = 6;
	private int currentFragmentIndex = 0;

	public static LinearLayout getTitleLayout(CzMainActivity czMainActivity)
	{
		return czMainActivity.titleMainLayout;
	}

	public static void setCurrentIndex(CzMainActivity czMainActivity, int index)
	{
		czMainActivity.currentFragmentIndex = index;
	}

	public static int getCurrentIndex(CzMainActivity czMainActivity)
	{
		return czMainActivity.currentFragmentIndex;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cz_main_layout);
		context = this;

		handler = new MainHandler(this);

		// Must run before initIndicator, because showFragment sets the visibility of
		// titleMainLayout, which this call looks up.
		initTitleBar();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			findViewById(R.id.title_top_v).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.title_top_v).setVisibility(View.GONE);
		}
		// Fills the fragments array through showFragment. loadAdData, posted below, and the
		// CzMeFragment cast at the end of onCreate both depend on that array.
		initIndicator();
		// 各页面的广告在 Fragment 的 onActivityCreated 之后才能显示
		handler.post(new Runnable()
		{
			public void run()
			{
				loadAdData();
			}
		});
		initIndicatorState();


		Intent intent = getIntent();
		if (intent != null && getIntent().getExtras() != null)
		{
			Bundle bundle = intent.getExtras();
			// An empty push alert means the intent did not come from a notification. Only then is
			// a "uri" extra checked.
			if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_ALERT)))
			{

				Uri uri = intent.getParcelableExtra("uri");
				if (uri != null)
				{
					handleUri(uri);
				}
			}
			else                         //jpush的处理方式
			{
				String jpushUrl = bundle.getString("jpushUrl");
				String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				if (!TextUtils.isEmpty(jpushUrl))
				{
					// Web addresses open in the in-app web view with the notification title, or an
					// empty title if none. Any other link goes to AppUtil.openLink.
					if (jpushUrl.startsWith("http://") || jpushUrl.startsWith("https://"))
					{
						WebUtil.openUrl(jpushUrl, title == null ? "" : title, context, null);
					}
					else
					{
						AppUtil.openLink(CzMainActivity.this, jpushUrl, null);
					}
				}
				else
				{
					// A push without a link forwards the whole extras bundle to JPushActivity in a
					// new task that clears the screens above it.
					Intent jpushIntent = new Intent();
					jpushIntent.setClass(context, JPushActivity.class);
					jpushIntent.putExtras(bundle);
					jpushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(jpushIntent);
				}
			}

		}

		CzApplication.getInstance().addActivity(this);
		// CzMeFragment is at index 3, and fragments is already filled by initIndicator.
		if (!SpUtil.getBoolean(context, "JKEY_DIAL_GUIDE", true))
		{
			((CzMeFragment) fragments[3]).refreshMessages(); // 显示首次使用提示
		}
	}

	private void handleUri(Uri uri)
	{

		if (uri != null)
		{
			// Addresses starting with AppConfig.webPrefix open in the web view. Anything else is
			// treated as a phone number to dial.
			if (uri.toString().startsWith(AppConfig.webPrefix))
			{
				WebUtil.openUrl(uri.toString(), CzMainActivity.this, null);
			}
			else
			{
				// Strips encoded spaces and the "+86" and "+" prefixes, then drops the first four
				// characters. For example "tel:%2B86123%20456" becomes "tel:123456" and then
				// "123456".
				String number = uri.toString().replaceAll("%20", "").replaceAll("%2B86", "").replaceAll("%2B", "")
						.substring(4);
				// A remaining "%" means another encoded character is left, so nothing is dialled.
				if (number.indexOf("%") == -1)
				{
					CallRecordUtil.dial(number, number, "", CzMainActivity.this, "");
				}
			}

		}
	}

	private void initIndicatorState()
	{
		currentIndicator = getIntent().getIntExtra("indicator", 0);
		GlobalState.currentTab = currentIndicator;
		// From here on, CallApi replies reach handleMessage, including the CallApi.SUCCESS flags
		// read by handleFlagBundle.
		CallApi.getInstance(CzMainActivity.this).registerHandler(handler);
		boolean isFound = SpUtil.getBoolean(context, "JKEY_BOTTOM_FOUND", false);
		String isFoundFlag = SpUtil.getString(context, "JKEY_FOUND_FLAG_TEXT");
		boolean isFoundFlagStatus = SpUtil.getBoolean(context, "JKEY_FOUND_FLAG", false);
		// The red dot on the found tab needs both the bottom-found flag and the found-flag status
		// to be true.
		if (isFound && isFoundFlagStatus)
		{
			indicator.isShowFoundRedHot(isFound, isFoundFlag);
		}
	}

	public void checkUpgrade()
	{
		// Checks run in this order: a positive cancel count, an upgrade URL longer than five
		// characters, an upgrade mode other than "manual", and finally the daily tip limit.
		// canShowUpgradeTip comes last because it updates a counter whenever it allows a tip.
		if (SpUtil.getInt(context, "JKEY_CANCEL_NUMBER") > 0)
		{
			if (SpUtil.getString(context, "JKey_UpgradeUrl").length() > 5
					&& !SpUtil.getString(context, "JKey_UpgradeMandatory").equals("manual"))
			{
				if (canShowUpgradeTip())
				{
					handler.sendEmptyMessage(UPDATE_MESSAGE);
				}
			}
		}
	}

	private void initIndicator()
	{
		indicator = (FragmentIndicator) findViewById(R.id.tob_btn_layout);
		showFragment(getIntent().getIntExtra("indicator", 0));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// A missed-call notification sends the user back to the dial tab before the platform
		// handles the intent.
		handleMissedCallIntent(intent);
		super.onNewIntent(intent);
	}

	private void handleMissedCallIntent(Intent intent)
	{

		boolean isMissCallNotify = intent.getBooleanExtra("is_miss_call_notification", false);
		LogUtil.d("VsMainActivity", "handleMissedCallNotify(), isMissCallNotify = " + isMissCallNotify);

		if (isMissCallNotify)
		{
			showFragment(0);
			currentIndicator = 0;
			GlobalState.currentTab = 0;


			// Broadcast asking other screens to close the user lead. "isopen" is the opposite of
			// the stored keyboard-shown preference, and "indicator" is always 0 here.
			Intent closeLeadIntent = new Intent("jkey_close_user_lead");
			if (SpUtil.getBoolean(context, "jkey_keybord_is_show", true))
			{
				closeLeadIntent.putExtra("isopen", false);
				closeLeadIntent.putExtra("indicator", currentIndicator);
			}
			else
			{

				closeLeadIntent.putExtra("isopen", true);
				closeLeadIntent.putExtra("indicator", currentIndicator);
			}
			context.sendBroadcast(closeLeadIntent);

		}
	}

	public void showFragment(int index)
	{
		// Filled from the layout's fragment ids on the first call only. Every later index into
		// fragments assumes this array has five entries.
		if (fragments == null)
		{
			fragments = new Fragment[5];
			fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_dial);
			fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_contacts_list);
			fragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_found);
			fragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_me);
			fragments[4] = getSupportFragmentManager().findFragmentById(R.id.fragment_mifi);
		}

		indicator.setIndicator(index);
		// An index above 4 still highlights that indicator position, but shows the dial fragment.
		if (index > 4)
		{
			showOnlyFragment(0);
		}
		else showOnlyFragment(index);
		// The title bar is shown only for the dial tab (0) and the contacts tab (1).
		if (index == 0 || index == 1)
		{
			titleMainLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			titleMainLayout.setVisibility(View.GONE);
		}
		indicator.setOnIndicateListener(new MainIndicateListener(this));

	}

	public static void dispatchMessage(CzMainActivity czMainActivity, Message msg)
	{
		czMainActivity.handleMessage(msg);
	}

	private void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case CallApi.SUCCESS:
				// The reply's "flag" value decides what to refresh; see handleFlagBundle.
				handleFlagBundle(msg.getData());
				break;
			case UPDATE_MESSAGE:
				// Uses the new version and the upgrade notes that the upgrade check stored in
				// preferences.
				UpdateDialog dialog = new UpdateDialog(context, true);
				dialog.setText(SpUtil.getString(context, "JKey_new_version"),
						SpUtil.getString(context, "JKey_UpgradeInfo"));
				dialog.show();
				break;
			case tabTextCode:
				// Runs on the handler, so tab-text changes requested through sendTabTextMessage
				// reach the indicator in message order.
				indicator.setTabText(msg.getData().getBoolean("isopen", false));
				break;
		}
	}

	/**
	 * Loads the splash ad, the dial-page ad and the discover-page ad from stored ad data. Each
	 * load has its own try, so one failure does not skip the others.
	 */
	private void loadAdData()
	{
		try
		{
			AdManager.getInstance().loadSplashAd(SpUtil.getString(context, "jkey_splash_addata"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Index 0 must hold a CzDialFragment and index 2 a CzFoundFragment, as the layout ids in
		// showFragment set them.
		CzDialFragment fragment = (CzDialFragment) fragments[0];
		try
		{
			fragment.showDialAd(SpUtil.getString(context, "jkey_dialpage_addata"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		CzFoundFragment foundFragment = (CzFoundFragment) fragments[2];
		try
		{
			foundFragment.loadAdConfig(SpUtil.getString(context, "jkey_addata_discover"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void handleFlagBundle(Bundle data)
	{
		String msg = data.getString("flag");
		// Flags not matched below are ignored.
		if ("action.actionAdsConfig".equals(msg))
			loadAdData();
		else if ("/config/update".equals(msg))
		{
			// Auto-update is on unless the preference has been set to false.
			if (SpUtil.getBoolean(context, "jkey_open_autoupdate", true))
				checkUpgrade();
		}
		else if ("/action/get_traffic_token".equals(msg))
			((CzMeFragment) fragments[3]).setTrafficText(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(context);
		// Another screen may have changed the shared tab while this one was paused.
		if (GlobalState.currentTab != currentIndicator)
			showFragment(GlobalState.currentTab);
		if (GlobalState.currentTab == 0)
		{
			// On the dial tab, the indicator's image and text follow the stored keyboard-shown
			// preference, which defaults to shown.
			boolean isOpen = SpUtil.getBoolean(this, "jkey_keybord_is_show", true);

			indicator.setTabImageFouse(isOpen);
			indicator.setTabText(isOpen);

		}
		currentIndicator = GlobalState.currentTab;
		// Stores the resume time in whole minutes since the epoch.
		SpUtil.putLong(context, "JKEY_HOME_TIMERECORD", System.currentTimeMillis() / 60000);
	}

	/**
	 * Sends a tab-text change through the handler instead of updating the indicator directly.
	 * handleMessage applies it under tabTextCode.
	 */
	public void sendTabTextMessage(boolean isOpen)
	{
		Message msg;
		if (handler.obtainMessage() != null)
			msg = handler.obtainMessage();
		else
			msg = new Message();
		msg.what = tabTextCode;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isopen", isOpen);
		msg.setData(bundle);
		handler.sendMessage(msg);

	}

	public void showOnlyFragment(int index)
	{
		// Hides all five fragments and shows one in a single transaction, so exactly one is
		// visible afterwards. The index must be between 0 and 4. commitAllowingStateLoss lets this
		// run after the state has been saved without throwing.
		getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2])
				.hide(fragments[3]).hide(fragments[4]).show(fragments[index]).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Back does not step back through screens. It finishes every activity registered with
		// CzApplication.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			ret = true;
			CzApplication.getInstance().finishAll();
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	public void showBulletin(final Bulletin content, final BulletinItem info)
	{
		if (isFinishing()) // 消息或公告的应答在离开主页后才到
			return;
		Dialog dialog = new BulletinDialog(context, content, info);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Clicking outside or dismissing the dialog in any way runs BulletinDismissListener.
		dialog.setOnDismissListener(new BulletinDismissListener(this));
	}

	/**
	 * Allows at most "jkey_upgradetipsnumber" upgrade tips per calendar day and counts each tip it
	 * allows. With a limit of 2 on the same day, counts 0 and 1 return true and store 1 and 2, and
	 * count 2 returns false. On a new day the stored date moves forward and the count restarts at
	 * 0. A limit of 0 never allows a tip.
	 */
	public boolean canShowUpgradeTip()
	{

		Context ctx = this.context;
		int maxNumber = Integer.parseInt(SpUtil.getString(ctx,
				"jkey_upgradetipsnumber", "0"));

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = dateFormat.format(new Date());
		String daystr = SpUtil.getString(ctx, "jkey_upgrade_day");

		// On the first run there is no stored day, so today is saved and the stored count is read
		// as usual.
		if (daystr.length() == 0)
		{
			daystr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			SpUtil.putString(ctx, "jkey_upgrade_day", daystr);
		}

		int currentnumber = 0;
		if (!today.equals(daystr))
		{
			daystr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			SpUtil.putString(ctx, "jkey_upgrade_day", daystr);
			SpUtil.putInt(ctx, "jkey_upgradecurrenttipsnumber", 0);

		}
		else
		{
			currentnumber = SpUtil.getInt(ctx,
					"jkey_upgradecurrenttipsnumber");
		}

		if (currentnumber < maxNumber)
		{
			currentnumber = currentnumber + 1;
			SpUtil.putInt(ctx, "jkey_upgradecurrenttipsnumber", currentnumber);
			return true;
		}
		return false;
	}

	public static void refreshTitleBar(CzMainActivity czMainActivity)
	{

		// Re-running the setup restores the main-mode titles, enabled states and click listeners.
		czMainActivity.initTitleBar();
	}

	private void initTitleBar()
	{
		titleMainLayout = (LinearLayout) findViewById(R.id.title_main);
		titleBar = (TitleBarView) findViewById(R.id.title_tar);
		titleBar.setTitleLeft(R.string.call_log);
		titleBar.setTitleRight(R.string.tab_contacts_list);
		// The left title starts disabled and the right title enabled. This pairs with the call-log
		// and contacts titles set above.
		titleBar.getTitleLeft().setEnabled(false);
		titleBar.getTitleRight().setEnabled(true);
		setTitleMode(true);
		titleBar.getTitleLeft().setOnClickListener(new TitleLeftClickListener(this));

		titleBar.getTitleRight().setOnClickListener(new TitleRightClickListener(this));
	}

	public void setTitleMode(boolean isMain)
	{
		if (isMain)
		{
			// When the call-log flag is "-1", the right text and the left button stay hidden even
			// in main mode.
			if ("-1".equals(AppConfig.callLogFlag))
			{
				titleBar.getTxtRight().setVisibility(View.GONE);
				titleBar.getLiftBtn().setVisibility(View.GONE);
			}
			else
			{
				titleBar.getTxtRight().setVisibility(View.VISIBLE);
				titleBar.getLiftBtn().setVisibility(View.VISIBLE);
			}

			titleBar.getRightBtn().setVisibility(View.GONE);
		}
		else
		{
			// Contacts mode hides the left controls and the right text and shows an add-contacts
			// button with its own listener.
			titleBar.getLiftBtn().setVisibility(View.GONE);
			titleBar.getTxtLift().setVisibility(View.GONE);
			titleBar.getRightBtn().setImageResource(R.drawable.add_contacts);
			titleBar.getRightBtn().setVisibility(View.VISIBLE);
			titleBar.getTxtRight().setVisibility(View.GONE);
			titleBar.getRightBtn().setOnClickListener(new AddContactClickListener(this));
		}

	}

}
