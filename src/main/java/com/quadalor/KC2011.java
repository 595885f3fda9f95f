/*
 * Main tab host built on ActivityGroup. Three tab indicators are inflated into a tab bar, and each
 * tab's activity is started through the local activity manager with its decor view placed in the
 * content area. The instance publishes itself in static fields, so tab activities can enable the
 * shared call button and toggle the badge on the third tab. onCreate also starts KcCoreService and
 * opens the welcome screen when no user id is stored, unless the intent sets isNormalFlow to
 * false.
 */
package com.quadalor;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalor.activity.recharge.KcRechargeMain;
import com.quadalor.activity.sildingscreen.KcWelcomeNewMainActivity;
import com.quadalor.activity.ui.DialStateCallback;
import com.quadalor.activity.ui.KcDialActivity;
import com.quadalor.activity.ui.KcMoreActivity;
import com.quadalor.activity.ui.KcUiController;
import com.quadalor.activity.ui.MoreTabState;
import com.quadalor.base.KcUserConfig;
import com.quadalor.service.KcCoreService;
import com.uuwldh.R;

/**
 * 老版本主界面：拨号、充值、更多三个标签（各是一个界面）和呼叫按钮。
 * 正常流程（无 "isNormalFlow"=false）下未注册时先打开欢迎界面。
 */
public class KC2011 extends ActivityGroup implements KcUiController, MoreTabState {
	/**
	 * Static handles to the live instance: null before onCreate and after this instance is
	 * destroyed.
	 */
	public static KcUiController uiController;
	public static MoreTabState moreTabState;
	public static View dialTabView;
	/**
	 * TAGS, NAMES and TABS are parallel arrays indexed by tab position 0 to 2, so their lengths
	 * must match.
	 */
	private static final String[] TAGS = { "dial", "recharge", "more" };
	private static final String[] NAMES = { "拨号", "充值", "更多" };
	private static final Class<?>[] TABS = { KcDialActivity.class, KcRechargeMain.class, KcMoreActivity.class };
	private Button callButton;
	private View moreBadge;
	/**
	 * -1 means no tab is shown yet; it becomes 0 at the end of onCreate.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_main_tab);
		uiController = this;
		moreTabState = this;
		callButton = (Button) findViewById(R.id.kc_call_btn);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does not dial by itself; it broadcasts an action for a receiver to
				// act on.
				sendBroadcast(new Intent("com.uuwldh.dial.call"));
			}
		});
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.kc_tab_bar);
		for (int i = 0; i < TAGS.length; i++) {
			// Copied into a final local so each click listener keeps its own tab index.
			final int index = i;
			View view = getLayoutInflater().inflate(R.layout.kc_tab_indicator, tabBar, false);
			((TextView) view.findViewById(R.id.kc_tab_title)).setText(NAMES[i]);
			((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab_visibility_normal);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the dial tab while it is already shown is forwarded to the dial
					// activity, which must implement DialStateCallback, instead of switching tabs
					// again.
					if (index == 0 && currentTab == 0) {
						((DialStateCallback) getLocalActivityManager().getActivity(TAGS[0])).onDialTabClick(v);
					} else {
						setCurrentTab(index);
					}
				}
			});
			tabBar.addView(view);
		}
		// Indices 0 and 2 rely on the loop having added exactly three indicators in TAGS order.
		dialTabView = tabBar.getChildAt(0);
		moreBadge = tabBar.getChildAt(2).findViewById(R.id.kc_tab_badge);
		setCurrentTab(0);
		startService(new Intent(this, KcCoreService.class));
		// A missing extra counts as true; a stored user id of length zero means no registration
		// yet.
		if (getIntent().getBooleanExtra("isNormalFlow", true)
				&& KcUserConfig.getDataString(this, "PREFS_ID_OF_KC").length() == 0) {
			startActivity(new Intent(this, KcWelcomeNewMainActivity.class));
		}
	}

	/** 显示第 index 个标签的界面（第一次显示时创建） */
	public void setCurrentTab(int index) {
		// LocalActivityManager reuses the activity already started under the same tag when the
		// intent matches, so switching tabs keeps each tab's state. The content area is emptied
		// first so only one decor view is attached.
		currentTab = index;
		ViewGroup content = (ViewGroup) findViewById(R.id.kc_tab_content);
		content.removeAllViews();
		content.addView(getLocalActivityManager().startActivity(TAGS[index], new Intent(this, TABS[index]))
				.getDecorView());
		for (int i = 0; i < TAGS.length; i++) {
			((ViewGroup) findViewById(R.id.kc_tab_bar)).getChildAt(i).setSelected(i == index);
		}
		// The call button is visible only on the dial tab.
		setActive(index == 0);
	}

	@Override
	public void setCallEnabled(boolean enabled) {
		callButton.setEnabled(enabled);
	}

	@Override
	public void setActive(boolean active) {
		callButton.setVisibility(active ? View.VISIBLE : View.GONE);
	}

	@Override
	public void update(boolean hasNew) {
		moreBadge.setVisibility(hasNew ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a newer instance that already replaced the statics from being wiped when an older
		// one is destroyed.
		if (uiController == this) {
			uiController = null;
			moreTabState = null;
			dialTabView = null;
		}
	}
}
