/*
 * Exercises KC2011, the tabbed home that embeds its dial, recharge and more screens through a
 * LocalActivityManager, along with the balance and service-info screens. setUp seeds a KC id and
 * one call-log row, builds KC2011 and drains the main looper, so every test starts with the tabs
 * embedded and the BackendServer from Backend.start() available as server. Tabs other than dial
 * are opened by clicking children of kc_tab_bar and are then fetched by tag. Screens the home
 * starts are rebuilt from the Intent recorded by its shadow.
 */
package com.quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalor.activity.recharge.KcRechargeMain;
import com.quadalor.activity.service.KcSearchBalanceActivity;
import com.quadalor.activity.ui.KcCallPhoneActivity;
import com.quadalor.activity.ui.KcDialActivity;
import com.quadalor.activity.ui.KcMoreActivity;
import com.quadalor.activity.ui.KcMoreListActivity;
import com.quadalor.activity.ui.KcServiceInfoActivity;
import com.quadalor.base.KcUserConfig;
import com.quadalor.service.KcCoreService;
import com.uuwldh.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import standin.BackendServer;

/** The older version's home KC2011 with its dial, recharge and more tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KcHomeTest.NoSandbox.class)
public class KcHomeTest {
	/** Robolectric's package manager lacks this call, which ActivityThread makes when KC2011 embeds its tabs. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		/**
		 * Answers false for every Intent, so ActivityThread treats each embedded tab as an
		 * ordinary activity.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	private BackendServer server;
	/**
	 * The controller is kept beside the activity so a test can drive its lifecycle, as the
	 * receiver test does with destroy().
	 */
	private ActivityController<KC2011> controller;
	private KC2011 home;

	@Before
	public void setUp() {
		server = Backend.start();
		KcUserConfig.setData(RuntimeEnvironment.getApplication(), "PREFS_ID_OF_KC", "80001");
		// callLogs is static and outlives each test, so it is cleared before the single row is
		// added. The dial test's expectation of exactly one match depends on that one row.
		KcCoreService.callLogs.clear();
		KcCoreService.callLogs.add(new String[] { "13800138000", "张三", "0", "2" });
		controller = Robolectric.buildActivity(KC2011.class).setup();
		home = controller.get();
		// Runs work posted while the tabs were being created, so the tab activities exist before
		// the tests look them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity tab(String tag) {
		// Returns null for a tag whose tab was never opened, which is why the tests click the tab
		// bar before asking for recharge or more.
		return home.getLocalActivityManager().getActivity(tag);
	}

	@Test
	public void typedDigitsShowMatchesAndTheCallOptionPlacesTheCall() {
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.kc_tab_bar)).getChildCount());
		KcDialActivity dial = (KcDialActivity) tab("dial");
		// Typing 1, 3 and 8 matches the one seeded log number, so the list shows one row. The call
		// button then passes the typed "138" as callNumber to KcCallPhoneActivity.
		dial.findViewById(R.id.DigitOneButton).performClick();
		dial.findViewById(R.id.DigitThreeButton).performClick();
		dial.findViewById(R.id.DigitEightButton).performClick();
		ListView matches = dial.getListView();
		assertEquals(1, matches.getAdapter().getCount());
		home.findViewById(R.id.kc_call_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent option = shadowOf(home).getNextStartedActivity();
		assertEquals(KcCallPhoneActivity.class.getName(), option.getComponent().getClassName());
		assertEquals("138", option.getStringExtra("callNumber"));
		KcCallPhoneActivity call = Robolectric.buildActivity(KcCallPhoneActivity.class, option).setup().get();
		// Clicking the first option starts an Intent whose data is a tel: URI built from the typed
		// digits.
		call.getListView().performItemClick(null, 0, 0);
		assertEquals("tel:138", shadowOf(call).getNextStartedActivity().getData().toString());
	}

	@Test
	public void theLoadingDialogClosesWhenTheCallLogIsLoaded() {
		// Holds only once a dialog has been shown and then dismissed. The condition is awaited
		// rather than checked once, because the call log finishes loading after setUp returns.
		Backend.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rechargeTabListsTheStandInGoods() {
		((ViewGroup) home.findViewById(R.id.kc_tab_bar)).getChildAt(1).performClick();
		KcRechargeMain recharge = (KcRechargeMain) tab("recharge");
		ListView list = (ListView) recharge.findViewById(R.id.charge_package_listview);
		// The goods arrive asynchronously, so the row count is awaited. Both the three rows and
		// the saved RechargeGoodsInfo text come from the backend.
		Backend.await(() -> list.getAdapter().getCount() == 3);
		assertTrue(KcUserConfig.getDataString(recharge, "RechargeGoodsInfo").contains("充100元送100元"));
	}

	@Test
	public void balanceButtonShowsTheOlderVersionsBalance() {
		((ViewGroup) home.findViewById(R.id.kc_tab_bar)).getChildAt(1).performClick();
		KcRechargeMain recharge = (KcRechargeMain) tab("recharge");
		// An empty KC id makes the balance button show a login alert instead of starting the
		// balance screen.
		KcUserConfig.setData(recharge, "PREFS_ID_OF_KC", "");
		recharge.findViewById(R.id.kc_title_right).performClick();
		assertEquals("查询余额前请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		KcUserConfig.setData(recharge, "PREFS_ID_OF_KC", "80001");
		// Map.of is immutable, so it is copied into a mutable map. The loop below changes the
		// balance in place, and the server keys the account as kc: followed by the id.
		Map<String, String> acc = new ConcurrentHashMap<String, String>(Map.of("uid", "80001", "passwd", "", "balance", "2345"));
		server.accounts.put("kc:80001", acc);
		// The first pass expects the stored 2345 shown as 23.45元, which is 2345 divided by 100
		// with two decimals. The put at the end of the loop changes it to 1000, so the second pass
		// expects 10.00元, which proves each click fetches the balance again.
		for (String shown : new String[] { "23.45元", "10.00元" }) {
			recharge.findViewById(R.id.kc_title_right).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(KcSearchBalanceActivity.class.getName(), intent.getComponent().getClassName());
			TextView text = Robolectric.buildActivity(KcSearchBalanceActivity.class, intent).setup().get()
					.findViewById(R.id.search_balance_text);
			Backend.await(() -> shown.equals(text.getText().toString()));
			acc.put("balance", "1000");
		}
	}

	@Test
	public void moreTabListsCategoriesAndACategorysApps() {
		((ViewGroup) home.findViewById(R.id.kc_tab_bar)).getChildAt(2).performClick();
		KcMoreActivity more = (KcMoreActivity) tab("more");
		ListView list = (ListView) more.findViewById(R.id.more_listview);
		// There are three category rows, and clicking the first row's view starts
		// KcMoreListActivity, which must list four apps.
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		KcMoreListActivity apps = Robolectric.buildActivity(KcMoreListActivity.class, intent).setup().get();
		assertEquals(4, ((ListView) apps.findViewById(R.id.more_item_list)).getAdapter().getCount());
	}

	@Test
	public void closingTheHomeUnregistersItsTabsReceivers() {
		((ViewGroup) home.findViewById(R.id.kc_tab_bar)).getChildAt(1).performClick();
		((ViewGroup) home.findViewById(R.id.kc_tab_bar)).getChildAt(2).performClick();
		// Both the recharge and more tabs are opened first, so their receivers are registered.
		// After destroy() on the home, no registered receiver may have a class under
		// com.quadalor.activity.
		controller.destroy();
		for (var w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertTrue(w.broadcastReceiver.toString(), !w.broadcastReceiver.getClass().getName().startsWith("com.quadalor.activity"));
		}
	}

	@Test
	public void diagnosticsShowTheServerPrefix() {
		KcServiceInfoActivity info = Robolectric.buildActivity(KcServiceInfoActivity.class).setup().get();
		// The info text must contain server.address(), which ties the shown prefix to the backend
		// started in setUp.
		assertTrue(((TextView) info.findViewById(R.id.servce_info)).getText().toString().contains(server.address()));
	}
}
