/*
 * Robolectric tests for the home screen CzMainActivity, reached through a full start-up.
 * loginIntent runs the splash, starts CzCoreService by hand for its config, registers a new phone
 * through CallApi, logs in on CzLoginActivity and returns the Intent that login starts. openMain
 * builds the home screen from that Intent and records it in opened; finishMains closes every
 * recorded screen after each test and, if quietUpgrade changed the server's published data, puts
 * the saved upgrade, messages and notice back. Other test classes can use the public helpers
 * loginIntent, openMain, awaitDialog and text.
 */
package com.dorlevel.netPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import com.dorlevel.calllog.CzCallLogDetailsActivity;
import com.dorlevel.item.CzContactItem;
import com.gl.v100.DeviceInfo;
import com.gl.v100.NetUtil;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorlevel.service.CzCoreService;
import com.dorlevel.start.CzLoginActivity;
import com.dorlevel.widgets.UpdateDialog;
import com.gl.v100.CallApi;
import com.gl.v100.GlobalState;
import com.gl.v100.MessageCache;
import com.gl.v100.PasswordUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import standin.Backend;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * The password both registered (encoded with PasswordUtil) and typed on the login screen.
	 */
	static final String PASSWORD = "abc123";
	/**
	 * A random start keeps the phone numbers of one run apart from those of earlier runs; it is
	 * raised by one per login.
	 */
	private static int nextPhone = new java.util.Random().nextInt(9000000);
	private static final List<CzMainActivity> opened = new ArrayList<CzMainActivity>();

	@Before
	public void reset() {
		MessageCache.messages.clear();
		// Static state is reset, so a tab left selected by one test is not restored in the next.
		GlobalState.currentTab = 0;
	}

	/** Replies still under way (messages, notice) find their home screens closing and open no dialog in a later test. */
	@After
	public void finishMains() throws Exception {
		for (CzMainActivity main : opened) {
			main.finish();
		}
		opened.clear();
		// published is set only by quietUpgrade, so the restore runs only after tests that changed
		// the server data.
		if (published != null) {
			published.put("upgrade", saved.get("upgrade")).put("messages", saved.get("messages")).put("notice", saved.get("notice"));
			published = null;
		}
	}

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/** Start-up (splash and the config its service fetches), an account registered, then logged in on the login screen. */
	public static Intent loginIntent() {
		BackendServer s = Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		CallApi.getInstance(app).registerHandler(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent service;
		// Skips started services until CzCoreService; if none was started, getNextStartedService
		// returns null and the loop fails on it.
		while ((service = shadowOf(app).getNextStartedService()).getComponent() == null
				|| !service.getComponent().getClassName().equals(CzCoreService.class.getName())) {
		}
		// Robolectric records startService without running the service, so it is created and given
		// a start command here.
		Robolectric.buildService(CzCoreService.class, service).create().startCommand(0, 1);
		// Drains the screens that the splash and the service started, so later reads see only
		// login's Intent.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The modulo keeps the suffix at seven digits; for example nextPhone 123 gives
		// 13900000123.
		String phone = "1390" + String.format("%07d", nextPhone++ % 10000000);
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("phone", phone);
		p.put("type", "1");
		CallApi.getInstance(app).getRegisterCode(p, null); // each time: a late reply of an earlier test may repoint it
		Backend.await(() -> s.sentCodes.containsKey(phone));
		p.put("code", s.sentCodes.get(phone));
		CallApi.getInstance(app).checkRegisterCode(p, null);
		// The code disappearing from sentCodes shows the server has taken it, so the password step
		// follows a checked code.
		Backend.await(() -> !s.sentCodes.containsKey(phone));
		p.put("device_id", "test");
		p.put("password", PasswordUtil.encode(PASSWORD));
		p.put("ptype", "test");
		CallApi.getInstance(app).setRegisterPassword(p, null);
		// Also waits for the saved new-version value, so the start-up config has arrived before
		// the login.
		Backend.await(() -> s.accounts.containsKey("dialer:" + phone)
				&& SpUtil.getString(app, "JKey_new_version").length() > 0);
		CzLoginActivity login = Robolectric.buildActivity(CzLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_uid_tv)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_tv)).setText(PASSWORD);
		login.findViewById(R.id.cz_login_btn).performClick();
		Intent[] next = new Intent[1];
		// The one-slot array carries the Intent out of the lambda; implicit Intents without a
		// component are skipped.
		Backend.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null && next[0].getComponent() != null);
		assertEquals(CzMainActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	public static CzMainActivity openMain(Intent intent) {
		CzMainActivity main = Robolectric.buildActivity(CzMainActivity.class, intent).setup().get();
		opened.add(main);
		// Runs posted work, so the tab pages are attached before isVisible is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static boolean shown(CzMainActivity main, int tab) {
		return main.fragments[tab].isVisible();
	}

	@Test
	public void mainOpensAfterLoginWithDialTabAndEachTabShowsItsPage() {
		CzMainActivity main = openMain(loginIntent());
		assertTrue(shown(main, 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_main).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cz_tp_indiana).getVisibility());
		int[] tabs = { R.id.cz_tp_contact, R.id.cz_tp_recharge, R.id.cz_tp_me, R.id.cz_tp_indiana, R.id.cz_tp_dial };
		// Expected page index for each tab button, in the same order as tabs and labels.
		int[] index = { 1, 2, 3, 4, 0 };
		int[] labels = { R.id.vs_contact_tv, R.id.vs_found_tv, R.id.vs_me_tv, R.id.vs_mifi_tv, R.id.vs_keyborad_tv };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// the tapped tab is the highlighted one
			assertEquals(main.getResources().getColor(R.color.theme_color),
					((TextView) main.findViewById(labels[i])).getCurrentTextColor());
			for (int t = 0; t < 5; t++) {
				assertEquals("tab " + index[i] + " page " + t, t == index[i], shown(main, t));
			}
			// The title bar shows only on pages 0 and 1.
			assertEquals(index[i] <= 1 ? View.VISIBLE : View.GONE, main.findViewById(R.id.title_main).getVisibility());
		}
		// the contacts title switches to the contacts page, the call-log title back
		main.titleBar.getTitleRight().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, 1));
		main.titleBar.getTitleLeft().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, 0));
	}

	@Test
	public void indicatorExtraOpensTheGivenTab() {
		Intent intent = loginIntent().putExtra("indicator", 3);
		CzMainActivity main = openMain(intent);
		assertTrue(shown(main, 3));
		assertFalse(shown(main, 0));
		assertEquals(View.GONE, main.findViewById(R.id.title_main).getVisibility());
	}

	@Test
	public void missedCallNotificationReturnsToTheDialTabWithItsTitle() {
		ActivityController<CzMainActivity> c = Robolectric.buildActivity(CzMainActivity.class,
				loginIntent().putExtra("indicator", 3)).setup();
		opened.add(c.get());
		// A new Intent to the running screen carrying the missed-call flag moves it from tab 3
		// back to tab 0 and resets GlobalState.currentTab.
		c.newIntent(new Intent().putExtra("is_miss_call_notification", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(c.get(), 0));
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.title_main).getVisibility());
		assertEquals(0, GlobalState.currentTab);
	}

	@Test
	public void uriLaunchOpensWebPageOrDials() {
		Intent login = loginIntent();
		// Copying the login Intent keeps its extras; an http uri opens the web page, and a tel uri
		// opens the callback screen with the number minus its scheme.
		CzMainActivity main = openMain(new Intent(login).putExtra("uri", Uri.parse("http://example.test/page")));
		Intent web = nextScreen(main);
		assertEquals("com.dorlevel.html.CzWebViewActivity", web.getComponent().getClassName());
		main = openMain(new Intent(login).putExtra("uri", Uri.parse("tel:13800138000")));
		Intent call = nextScreen(main);
		assertEquals("com.dorlevel.softphone.CzCallBackActivity", call.getComponent().getClassName());
		assertEquals("13800138000", call.getStringExtra("callNumber"));
	}

	@Test
	public void pushLaunchOpensItsPageOrThePushScreen() {
		Intent login = loginIntent();
		Intent push = new Intent(login).putExtra("cn.jpush.android.ALERT", "充值送话费")
				.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "活动");
		// With a push URL the page opens in the web view; without one, the push screen shows the
		// push's title and alert text.
		CzMainActivity main = openMain(new Intent(push).putExtra("jpushUrl", "http://example.test/push"));
		assertEquals("com.dorlevel.html.CzWebViewActivity", nextScreen(main).getComponent().getClassName());
		main = openMain(push);
		Intent shown = nextScreen(main);
		assertEquals("com.dorlevel.jpush.JPushActivity", shown.getComponent().getClassName());
		com.dorlevel.jpush.JPushActivity screen = Robolectric.buildActivity(com.dorlevel.jpush.JPushActivity.class, shown)
				.setup().get();
		assertEquals("活动", ((TextView) screen.findViewById(R.id.jpush_title)).getText().toString());
		assertEquals("充值送话费", ((TextView) screen.findViewById(R.id.jpush_content)).getText().toString());
	}

	@Test
	public void backLeavesTheApp() {
		CzMainActivity main = openMain(loginIntent());
		// Back on the home screen finishes it instead of switching tabs.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/**
	 * published is the live dialer object inside the server's data; saved is a deep copy made by
	 * round-tripping it through a string.
	 */
	private JSONObject published, saved;

	/** The stand-in announces a newer version and publishes no message or notice (restored after the test). */
	private JSONObject quietUpgrade(String mandatory) throws Exception {
		published = Backend.start().data.getJSONObject("dialer");
		saved = new JSONObject(published.toString());
		// mandatory takes the value each test passes, auto or force.
		published.put("upgrade", new JSONObject(published.getJSONObject("upgrade").toString()).put("mandatory", mandatory));
		// Emptying the messages and dropping the notice leaves the update dialog as the only one
		// that awaitDialog can find.
		published.put("messages", new JSONArray()).remove("notice");
		return published.getJSONObject("upgrade");
	}

	/** Splash -> login -> main: the config the main screen asks for brings the upgrade and the traffic status. */
	@Test
	public void publishedUpgradePromptsOnStartAndDownloads() throws Exception {
		JSONObject upgrade = quietUpgrade("auto");
		CzMainActivity main = openMain(loginIntent());
		// Returns the first showing dialog that is not a progress dialog.
		Dialog update = awaitDialog(null);
		assertTrue(update instanceof UpdateDialog);
		assertEquals("V1.1.01", text(update, R.id.update_version));
		assertEquals(upgrade.getString("info"), text(update, R.id.update_info));
		// The same config reply fills the traffic status with 已开通.
		Backend.await(() -> "已开通".equals(((TextView) main.findViewById(R.id.traffic_info)).getText().toString()));
		update.findViewById(R.id.update_immediately_btn).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent[] install = new Intent[1];
		Backend.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		// The install Intent names an APK type and points at a file that was actually downloaded.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void forcedUpgradeLeavesTheAppOnlyWhenDeclined() throws Exception {
		quietUpgrade("force");
		CzMainActivity main = openMain(loginIntent());
		Dialog update = awaitDialog(null);
		assertTrue(update.isShowing());
		assertFalse(main.isFinishing());
		update.findViewById(R.id.update_later_btn).performClick();
		// Declining a forced upgrade finishes the home screen; it stays open while the dialog is
		// showing.
		assertTrue(main.isFinishing());
	}

	@Test
	public void contactsTabListsThePhonesContactsAndOpensTheirDetails() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Phones is registered under ContactsContract.AUTHORITY, so the contacts page's query
		// reaches it once the permission is granted.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		CzMainActivity main = openMain(loginIntent());
		main.findViewById(R.id.cz_tp_contact).performClick();
		// Page 1's root view is the contact ListView.
		ListView list = (ListView) main.fragments[1].getView();
		Backend.await(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = nextScreen(main);
		assertEquals(CzCallLogDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getBooleanExtra("CONTACTDETAILS", false));
		// The details screen gets the contact as a parcelable CzContactItem under
		// CONTACTDETAILSDATA.
		CzContactItem item = details.getParcelableExtra("CONTACTDETAILSDATA");
		assertEquals("张三", item.name);
		assertEquals("13812345678", item.phoneNumber);
	}

	@Test
	public void networkLossReachesTheDialPageAndRestartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		openMain(loginIntent());
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// The loop above drained the services started on open, so the service checked at the end
		// comes from the network change.
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(null);
		// With no active network, the connectivity broadcast must set the network type to
		// TYPE_NONE, show the no-network toast and start CzCoreService again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NetUtil.TYPE_NONE, DeviceInfo.networkType);
		assertEquals(app.getString(R.string.dial_no_network), ShadowToast.getTextOfLatestToast());
		assertEquals(CzCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** The phone's contacts: one. */
	public static class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// Answers every query, whatever its Uri or selection, with one row. Name and number
			// columns get fixed values and every other requested column gets "7".
			MatrixCursor c = new MatrixCursor(cols);
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				row[i] = Phone.DISPLAY_NAME.equals(cols[i]) ? "张三" : Phone.NUMBER.equals(cols[i]) ? "13812345678" : "7";
			}
			c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The write methods and getType do nothing; the contacts page only reads.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	/** Waits for a shown dialog other than the given one. */
	public static Dialog awaitDialog(Dialog before) {
		// Skips the given dialog, hidden dialogs and progress dialogs, so a screen's loading
		// dialog is never returned.
		Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)); // not a screen's loading dialog
		return ShadowDialog.getLatestDialog();
	}

	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static Intent nextScreen(CzMainActivity main) {
		Intent next;
		// Skips implicit Intents; assertNotNull fails when the screen started no explicit one.
		while ((next = shadowOf(main).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		assertNotNull(next);
		return next;
	}
}
