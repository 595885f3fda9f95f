/*
 * Robolectric tests for the recharge flow, run against a local backend server from
 * Backend.start(). setUp gives each test a fresh logged-in account with zero balance. Tests open
 * the recharge page through page code "2000" or directly, then read the package list by laying out
 * the ListView and inflating rows from its adapter. Taps go through tap(), which waits first so
 * the pages' tap guard does not drop them. Tests that swap the server's published goods or ads put
 * the old value back in a finally block, so later openings see the original data.
 */
package com.dorlevel.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.me.CzBalanceActivity;
import com.dorlevel.widgets.CzRechargeDialog;
import com.dorlevel.widgets.RechargeWebView;
import com.gl.v100.AppUtil;
import com.gl.v100.CallApi;
import com.gl.v100.PasswordUtil;
import com.gl.v100.RechargePackageAdapter;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;
import standin.DialerActions;

/** 充值：套餐列表和商城页、充值卡充值（计费替身拒绝，测试自己设为有效的卡除外）、充值完成页 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/**
	 * Static counter so each test gets a distinct uid and phone. The first account gets uid
	 * "800001" and phone "137800001".
	 */
	private static int nextUid = 800001;
	private BackendServer server;
	private Application app;
	/**
	 * The same map object is registered in server.accounts. The card test relies on the server
	 * updating it in place when it reads "balance" after a recharge.
	 */
	private Map<String, String> account;

	/** A logged-in account with an empty balance. */
	@Before
	public void setUp() {
		server = Backend.start();
		app = RuntimeEnvironment.getApplication();
		// showAll is static on the adapter, so a previous test's tap on "more" would otherwise
		// leave the list expanded.
		RechargePackageAdapter.showAll = false;
		String uid = String.valueOf(nextUid++);
		// A ConcurrentHashMap, since the map is shared with the server while the test thread reads
		// it.
		account = new ConcurrentHashMap<String, String>();
		for (String[] kv : new String[][] { { "phone", "137" + uid }, { "uid", uid }, { "password", "abc123" }, { "balance", "0.00" },
				{ "gift", "0.00" }, { "valid_date", "" } }) {
			account.put(kv[0], kv[1]);
		}
		// Server accounts are keyed by "dialer:" plus the phone number.
		server.accounts.put("dialer:137" + uid, account);
		// The stored uid and password are what make the app treat this account as logged in.
		SpUtil.putString(app, "jkey_user_id", uid);
		SpUtil.putString(app, "jkey_user_password", "abc123");
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Consumes the next started intent, so a second call checks the start after it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// Builds the target screen from that very intent and runs it through setup, so its extras
		// reach it.
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The recharge page as page code "2000" opens it, after the goods reply. */
	private CzRechargeActivity recharge() {
		// A bare Activity acts as the launcher for the page-code link.
		Activity me = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtil.openLink(me, "2000", null);
		CzRechargeActivity r = next(me, CzRechargeActivity.class);
		// The "more" row becomes visible only once the goods reply has been applied, so waiting on
		// it means the list is filled.
		Backend.await(() -> r.findViewById(R.id.btn_recharge_more_ll).getVisibility() == View.VISIBLE);
		return r;
	}

	/** Opens the recharge screen on the given published goods, then puts the stand-in's back. */
	private CzRechargeActivity recharge(JSONArray published) throws Exception {
		JSONArray goods = server.data.getJSONObject("dialer").getJSONArray("goods");
		// The page fetches goods while it opens, so the swap only needs to last through
		// recharge().
		server.data.getJSONObject("dialer").put("goods", published);
		try {
			return recharge();
		} finally {
			// Restores the server's goods even if opening the page throws.
			server.data.getJSONObject("dialer").put("goods", goods);
		}
	}

	private static ListView list(Activity r) {
		ListView l = (ListView) r.findViewById(R.id.charge_package_listview);
		// Measuring and laying out at a fixed 1080x1920 gives the list a size without a real
		// window, before rows are taken from its adapter.
		l.measure(0, 0);
		l.layout(0, 0, 1080, 1920);
		return l;
	}

	private static String name(ListView l, int i) {
		// Inflates a fresh row for position i instead of reading a visible child, so rows below
		// the fold work too.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.package_name_tv)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		EditText e = (EditText) a.findViewById(id);
		// Appends one character at a time so the card page's formatting runs on each keystroke.
		// For example, "123456789" is shown as "1234 5678 9".
		for (char c : s.toCharArray()) {
			e.append(String.valueOf(c));
		}
	}

	/** A user's tap, a moment after the last one (the pages ignore taps less than 0.8 s apart, by the wall clock). */
	private static void tap(View v) throws InterruptedException {
		// 850 ms stays just over the 0.8 s guard. Because this is a real sleep, every tap adds
		// almost a second to the test.
		Thread.sleep(850);
		v.performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsListIsSortedAndMoreShowsTheRest() throws Exception {
		// 运营方发布的顺序打乱
		JSONArray goods = server.data.getJSONObject("dialer").getJSONArray("goods");
		JSONArray shuffled = new JSONArray();
		// Publishes the server's goods in the order 4, 2, 0, 3, 1, so a sorted list proves the
		// page reorders them rather than keeping input order.
		for (int i : new int[] { 4, 2, 0, 3, 1 }) {
			shuffled.put(goods.get(i));
		}
		CzRechargeActivity r = recharge(shuffled);
		ListView l = list(r);
		// Collapsed, only four of the five goods show; the fifth, "月卡", appears only after "more".
		assertEquals(4, l.getAdapter().getCount());
		assertEquals("30元", name(l, 0));
		assertEquals("200元", name(l, 3));
		// Only the first row carries the recommend mark.
		assertEquals(View.VISIBLE, l.getAdapter().getView(0, null, l).findViewById(R.id.package_recommend_img).getVisibility());
		assertEquals(View.GONE, l.getAdapter().getView(1, null, l).findViewById(R.id.package_recommend_img).getVisibility());
		// Expanding shows all five rows, switches the label to "收起" and reveals the uu card row.
		tap(r.findViewById(R.id.btn_recharge_more));
		assertEquals(5, l.getAdapter().getCount());
		assertEquals("月卡", name(l, 4));
		assertEquals("收起", text(r, R.id.recharge_more_tv));
		assertEquals(View.VISIBLE, r.findViewById(R.id.uu_card_layout).getVisibility());
	}

	@Test
	public void noPublishedGoodsFallBackToDefaults() throws Exception {
		JSONArray goods = server.data.getJSONObject("dialer").getJSONArray("goods");
		server.data.getJSONObject("dialer").put("goods", new JSONArray());
		try {
			// Opened directly, with no page-code launcher, while the published goods are empty.
			CzRechargeActivity r = Robolectric.buildActivity(CzRechargeActivity.class).setup().get();
			// The page falls back to three built-in packages, the last being "100元", and hides
			// "more". Each poll lays the list out again through list().
			Backend.await(() -> list(r).getAdapter().getCount() == 3);
			assertEquals("100元", name(list(r), 2));
			assertEquals(View.GONE, r.findViewById(R.id.btn_recharge_more_ll).getVisibility());
		} finally {
			server.data.getJSONObject("dialer").put("goods", goods);
		}
	}

	@Test
	public void shopTabShowsWebPageAndPickedContactGoesToScript() throws Exception {
		// The first opening fetches the reply holding the shop address and card info. Only the
		// second page is asserted on.
		recharge();
		CzRechargeActivity r = recharge(); // 商城地址和卡信息在上次的回复里
		assertEquals("账户余额：0.00元", text(r, R.id.tv_content));
		RechargeWebView web = (RechargeWebView) r.findViewById(R.id.rechage_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.address() + "/wap/shop"));
		assertEquals("商城", text(r, R.id.right_recharg_rb));
		// Switching to the "商城" tab shows the web view and hides the package scroll view.
		r.findViewById(R.id.right_recharg_rb).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.recharge_scrollview).getVisibility());

		// 网页调用 KcRecharge.selectContact('onPick')，从通讯录选一个联系人
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Object bridge = shadowOf(web).getJavascriptInterface("KcRecharge");
		Method select = bridge.getClass().getMethod("selectContact", String.class);
		// setAccessible lets the reflective call go through even when the bridge's class is not
		// public.
		select.setAccessible(true);
		// Calls the bridge as the page's script would, naming "onPick" as the JavaScript callback.
		select.invoke(bridge, "onPick");
		Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result points at contact 7. The provider returns "138-1234 5678", and the page hands
		// the callback "13812345678" with the dash and space removed.
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals("javascript:onPick('13812345678')", shadowOf(web).getLastLoadedUrl());

		// Returning to the recharge tab hides the web view again.
		r.findViewById(R.id.lift_recharg_rb).performClick();
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void cardRechargeIsRefusedUnlessCardIsValidThenCompletedPageShowsAmount() throws Exception {
		CzRechargeActivity r = recharge();
		ListView l = list(r);
		// Row 1 after sorting is the 50-yuan package.
		tap(l.getAdapter().getView(1, null, l).findViewById(R.id.package_buy_btn));
		CzRechargeKcCardActivity card = next(r, CzRechargeKcCardActivity.class);
		assertEquals("50元话费", text(card, R.id.sys_title_txt));
		assertEquals("50元", text(card, R.id.recharge_mobilecard_money));

		// An empty form is checked on the page itself, so its toast is there at once without
		// awaiting.
		tap(card.findViewById(R.id.kccard_btn));
		assertEquals(card.getString(R.string.card_recharge_promt2), ShadowToast.getTextOfLatestToast());

		type(card, R.id.kccard_number, "123456789");
		type(card, R.id.kccard_pwd, "11112222333344");
		assertEquals("1234 5678 9", text(card, R.id.kccard_number));
		assertEquals("1111 2222 3333 44", text(card, R.id.kccard_pwd));
		tap(card.findViewById(R.id.kccard_btn));
		// The server refuses this card; afterwards the page empties the password field.
		Backend.await(() -> "充值卡无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(card, R.id.kccard_pwd));

		// 运营方给充值完成页发布一条广告，随配置取回（主页注册 handler 时的 requestConfig）
		JSONObject ads = server.data.getJSONObject("dialer").getJSONObject("ads");
		Object none = ads.get("jkey_addata_regchagepage");
		// Publishes the register ad under the completed page's key.
		ads.put("jkey_addata_regchagepage", ads.get("jkey_addata_register"));
		try {
			// Registering a handler makes the app request its config and store the ad in SpUtil.
			// The original value is restored once the app has its copy.
			CallApi.getInstance(app).registerHandler(new Handler(Looper.getMainLooper()));
			Backend.await(() -> SpUtil.getString(app, "jkey_addata_regchagepage").contains("ad_register"));
		} finally {
			ads.put("jkey_addata_regchagepage", none);
		}
		// Makes this card password a valid 50-yuan card on the server.
		DialerActions.validCard("55556666777788", "50");
		type(card, R.id.kccard_number, "123456789");
		type(card, R.id.kccard_pwd, "55556666777788");
		// Clears the refusal toast left by the previous submit.
		ShadowToast.reset();
		tap(card.findViewById(R.id.kccard_btn));
		// Uses peek rather than get, so next() below can still consume the start.
		Backend.await(() -> shadowOf(card).peekNextStartedActivity() != null);
		// The balance goes from "0.00" to "50.00" in the shared account map.
		assertEquals("50.00", account.get("balance"));
		CzRechargeCompletedActivity done = next(card, CzRechargeCompletedActivity.class);
		assertEquals("50元话费充值成功，快去【话费余额】查看详情吧！", text(done, R.id.register_info));
		assertEquals(done.getString(R.string.rechage_complete), text(done, R.id.title_name));
		// The ad widget's first child holds exactly one view: the ad published above.
		assertEquals(1, ((ViewGroup) ((ViewGroup) done.findViewById(R.id.register_adwidget)).getChildAt(0)).getChildCount());
		// The right nav button opens the balance page and finishes the completed page.
		done.findViewById(R.id.btn_nav_right).performClick();
		next(done, CzBalanceActivity.class);
		assertTrue(done.isFinishing());
	}

	@Test
	public void goodsWithoutPriceOrNameStillOpenTheCardPage() throws Exception {
		JSONArray goods = server.data.getJSONObject("dialer").getJSONArray("goods");
		// Copies through the JSON text, so removing fields leaves the server's own array
		// untouched.
		JSONArray changed = new JSONArray(goods.toString());
		changed.getJSONObject(0).remove("price");
		changed.getJSONObject(1).remove("name");
		CzRechargeActivity r = recharge(changed);
		ListView l = list(r);
		tap(l.getAdapter().getView(0, null, l).findViewById(R.id.package_buy_btn));
		// A package without a price shows "0元" on the card page.
		assertEquals("0元", text(next(r, CzRechargeKcCardActivity.class), R.id.recharge_mobilecard_money));
		// 没有名称：只凭充值密码，也能提交
		tap(l.getAdapter().getView(1, null, l).findViewById(R.id.package_buy_btn));
		CzRechargeKcCardActivity card = next(r, CzRechargeKcCardActivity.class);
		// Without a name, the card page hides the card number field and asks only for the
		// password.
		assertEquals(View.GONE, card.findViewById(R.id.kccard_number).getVisibility());
		type(card, R.id.kccard_pwd, "123456789012");
		tap(card.findViewById(R.id.kccard_btn));
		Backend.await(() -> "充值卡无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void uuCardRowAsksForPasswordOnly() throws Exception {
		CzRechargeActivity r = recharge();
		// The uu card row opens the card page in password-only mode.
		tap(r.findViewById(R.id.uu_card_layout));
		CzRechargeKcCardActivity card = next(r, CzRechargeKcCardActivity.class);
		assertEquals(View.GONE, card.findViewById(R.id.kccard_number).getVisibility());
		type(card, R.id.kccard_pwd, "12345678");
		tap(card.findViewById(R.id.kccard_btn));
		// Eight digits are rejected on the page with card_recharge_promt.
		assertEquals(card.getString(R.string.card_recharge_promt), ShadowToast.getTextOfLatestToast());
		// These four are appended to the eight already typed, giving twelve digits, which the page
		// sends.
		type(card, R.id.kccard_pwd, "9012");
		tap(card.findViewById(R.id.kccard_btn));

		Backend.await(() -> "充值卡无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
		// The last request carries the twelve digits joined, without the display spaces.
		assertTrue(server.requests.get(server.requests.size() - 1).contains("cardpwd=123456789012"));
	}

	@Test
	public void rechargeDialogShowsTextImageAndButtons() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CzRechargeDialog d = new CzRechargeDialog(a);
		// Index 0 counts clicks on the recharge button, index 1 on the no-recharge button.
		final int[] clicks = new int[2];
		d.setListener(v -> clicks[0]++, v -> clicks[1]++);
		d.setText("余额不足", "充值后继续通话");
		d.setIamge(R.drawable.icon);
		d.show();
		d.findViewById(R.id.immediately_recharge_btn).performClick();
		d.findViewById(R.id.no_recharge_btn).performClick();
		assertEquals("余额不足", ((TextView) d.findViewById(R.id.dialog_title_tv)).getText().toString());
		assertEquals(1, clicks[0]);
		assertEquals(1, clicks[1]);
		// The close control dismisses the dialog.
		d.findViewById(R.id.recharge_dialog_close).performClick();
		assertFalse(d.isShowing());
	}

	/** 通讯录：一个联系人（_id 7）和他的一个号码 */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Queries on a contacts path return contact 7 with has_phone_number 1. Every other
			// query, such as the phone lookup, returns the single number "138-1234 5678" with
			// data2 set to 2.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "has_phone_number" });
				c.addRow(new Object[] { 7, 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "data1", "data2" });
			c.addRow(new Object[] { "138-1234 5678", 2 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
