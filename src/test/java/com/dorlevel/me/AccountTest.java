/*
 * Tests the balance screen and its menu, the packages screen and the caller-ID switch, each
 * against a fresh account made by MeAccount.login on the shared Backend server. Screens are built
 * directly and their replies awaited. Started intents are read through next, and web links through
 * webUrl. Tests that change the server's data restore it in finally, because the server outlives
 * each test.
 */
package com.dorlevel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevel.html.CzWebViewActivity;
import com.quadalor.R;

import java.util.Map;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;

/** Balance with packages and the "more" menu, the packages screen, and the caller-ID display service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Static and shared by the whole class, so any change to server.data must be undone.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startBackend() {
		server = Backend.start();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next started screen, skipping intents without a component (permission requests). */
	private static Intent next(Activity a) {
		Intent i;
		// Permission requests are started by action only, so they are skipped to reach the screen
		// the click opened.
		while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
		}
		return i;
	}

	private static String webUrl(Intent i) {
		assertEquals(CzWebViewActivity.class.getName(), i.getComponent().getClassName());
		// The AboutBusiness array holds the title at element 0 and the URL at element 2.
		return i.getStringArrayExtra("AboutBusiness")[2];
	}

	private static CzBalanceActivity openBalance() {
		CzBalanceActivity a = Robolectric.buildActivity(CzBalanceActivity.class).setup().get();
		Backend.await(() -> !text(a, R.id.balance_call_time).isEmpty()); // the balance reply (the layout starts at "0")
		return a;
	}

	@Test
	public void balanceShowsAccountPackagesAndMoreMenu() throws Exception {
		MeAccount.login(server);
		CzBalanceActivity a = openBalance();
		assertEquals("0.00", text(a, R.id.cz_balance_tv));
		assertEquals("(约0分钟)", text(a, R.id.balance_call_time));
		assertEquals("0", text(a, R.id.save_money));
		// 有套餐时不提示余额不足
		assertEquals(View.GONE, a.findViewById(R.id.balance_text_promt).getVisibility());

		// 更多 -> 消费记录、充值记录
		a.findViewById(R.id.btn_nav_right).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.pop_listview);
		// Only the first two menu items are checked: item 0 must link to the spending record and
		// item 1 to the payment record.
		for (int i = 0; i < 2; i++) {
			View row = items.getAdapter().getView(i, null, items);
			row.findViewById(R.id.pop_item_layout).performClick();
			String url = webUrl(next(a));
			assertTrue(url, url.startsWith(server.address() + (i == 0 ? "/user/expend_record?" : "/user/pay_record?")));
		}

		// 套餐 -> 热点优惠列表 -> 套餐网页
		a.findViewById(R.id.balance_packeage_layout).performClick();
		Intent meal = next(a);
		CzRechargeMealActivity m = Robolectric.buildActivity(CzRechargeMealActivity.class, meal).setup().get();
		ListView list = (ListView) m.findViewById(R.id.charge_meal_info);
		// Exactly one package comes back for a new account; the row must show its name and its
		// remaining minutes.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新用户通话套餐", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.info_tv)).getText().toString().contains("剩余时长:30分钟"));
		row.findViewById(R.id.love_btn).performClick();
		Intent web = next(m);
		assertEquals("套餐详情", web.getStringArrayExtra("AboutBusiness")[0]);
		assertTrue(webUrl(web).startsWith(server.address() + "/wap?param="));
	}

	@Test
	public void lowBalanceWithoutPackagesShowsHintAndEmptyPackages() throws Exception {
		MeAccount.login(server);
		JSONArray packages = server.data.getJSONObject("dialer").getJSONArray("packages");
		// The packages are swapped for an empty array so that this account has none. The finally
		// block puts the original back for the other tests.
		server.data.getJSONObject("dialer").put("packages", new JSONArray());
		try {
			CzBalanceActivity a = openBalance();
			assertEquals(View.VISIBLE, a.findViewById(R.id.balance_text_promt).getVisibility());
			a.findViewById(R.id.balance_packeage_layout).performClick();
			CzRechargeMealActivity m = Robolectric.buildActivity(CzRechargeMealActivity.class, next(a)).setup().get();
			assertEquals(View.VISIBLE, m.findViewById(R.id.recharge_meal_text).getVisibility());
			// With no packages, the hint text shows and the list is hidden.
			assertEquals(View.GONE, m.findViewById(R.id.charge_meal_info).getVisibility());
		} finally {
			server.data.getJSONObject("dialer").put("packages", packages);
		}
	}

	@Test
	public void callerIdOpensAfterConfirmStopsAndReopens() {
		String phone = MeAccount.login(server);
		// The server's account record is read live, so status changes made through the screen show
		// up in this map.
		Map<String, String> acc = server.accounts.get("dialer:" + phone);
		CzDisplayPhonoActivity a = Robolectric.buildActivity(CzDisplayPhonoActivity.class).setup().get();
		// Opening the screen queries the status and toasts that the service is not open, with the
		// switch drawn closed.
		Backend.await(() -> "来电显示未开通".equals(ShadowToast.getTextOfLatestToast()));
		ImageView sw = (ImageView) a.findViewById(R.id.cid_open_close);
		assertEquals(R.drawable.check_close_img, shadowOf(sw.getDrawable()).getCreatedFromResId());

		// 从未开通：先确认；取消则不开通
		sw.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		sw.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.await(() -> "来电显示已开通".equals(ShadowToast.getTextOfLatestToast()));
		// A status of "1" means open, and "2" (below) means closed; the shown time must equal the
		// server's show_time.
		assertEquals("1", acc.get("show_status"));
		assertEquals(acc.get("show_time"), text(a, R.id.display_phone_time));
		assertEquals(R.drawable.check_open_img, shadowOf(sw.getDrawable()).getCreatedFromResId());

		// 已开通：点一下关闭
		sw.performClick();
		Backend.await(() -> "来电显示已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", acc.get("show_status"));
		assertEquals(R.drawable.check_close_img, shadowOf(sw.getDrawable()).getCreatedFromResId());

		// 关闭过的不再确认，直接重新开通
		ShadowAlertDialog.reset();
		sw.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Backend.await(() -> "1".equals(acc.get("show_status")) && "来电显示已开通".equals(ShadowToast.getTextOfLatestToast()));
	}
}
