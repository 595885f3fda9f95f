/*
 * Tests the dial screen of the main activity against the test backend and a fake device provider
 * holding call-log and phone rows. setUp seeds four calls and three phone contacts, logs in an
 * account with a balance on the server, and waits for the call-log list. Each test then types on
 * the keypad, taps buttons, and checks the visible text, started intents, dialogs, toasts and the
 * requests the server received. Static caches and the provider's static lists are cleared first,
 * so rows never carry over between tests.
 */
package com.dorlevel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.calllog.CzCallLogDetailsActivity;
import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.set.CzDialSetTypeActivity;
import com.dorlevel.softphone.CzCallBackActivity;
import com.gl.v100.CzPhoneCallHistory;
import com.gl.v100.DataCache;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.Backend;
import standin.BackendServer;

/** 拨号页：键盘输入、搜索匹配和归属地、按拨打方式拨打、回拨后通话记录刷新、通话记录详情 */
@RunWith(RobolectricTestRunner.class)
public class DialFragmentTest {

	private BackendServer server;
	private CzMainActivity main;

	@Before
	public void setUp() {
		server = Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
		// The same Device class serves both authorities; its lists are static, so both
		// registrations see the same rows and pick calls or phones by authority.
		Robolectric.setupContentProvider(Device.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
		Device.calls.clear();
		Device.phones.clear();
		// These caches are static and outlive a test, so they are cleared to leave only the rows
		// seeded below.
		CzPhoneCallHistory.callLogs.clear();
		DataCache.contacts.clear();
		// Two calls to one number, one call to a number in no contact, and one landline call.
		addRow(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "13812345678", CallLog.Calls.CACHED_NAME, "张三", CallLog.Calls.DATE, 1000L);
		addRow(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "13812345678", CallLog.Calls.CACHED_NAME, "张三", CallLog.Calls.DATE, 2000L);
		addRow(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "13812345000", CallLog.Calls.DATE, 3000L);
		addRow(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "02088886666", CallLog.Calls.DATE, 4000L);
		addRow(Phone.CONTENT_URI, Phone.CONTACT_ID, "7", Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "13812345678");
		addRow(Phone.CONTENT_URI, Phone.CONTACT_ID, "8", Phone.DISPLAY_NAME, "王五", Phone.NUMBER, "13812345999");
		// Stored with a dash, so the landline test can check that a call typed without separators
		// is still tied to this contact.
		addRow(Phone.CONTENT_URI, Phone.CONTACT_ID, "9", Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "021-61234567");
		// 已登录，账户有余额（登录流程保存的内容）
		Map<String, String> acc = new ConcurrentHashMap<String, String>();
		acc.put("phone", "13700000005");
		acc.put("uid", "500005");
		acc.put("password", "123456");
		acc.put("balance", "10.00");
		acc.put("gift", "0.00");
		// Keyed by "dialer:" plus the phone; the user id and password stored next match this
		// account, so the app starts logged in.
		server.accounts.put("dialer:13700000005", acc);
		SpUtil.putString(app, "jkey_user_id", "500005");
		SpUtil.putString(app, "jkey_user_password", "123456");
		main = Robolectric.buildActivity(CzMainActivity.class).setup().get();
		// Waits for the call log, which loads asynchronously; the four calls show as three rows
		// because the two calls to one number share a row.
		Backend.await(() -> callLogList().getAdapter() != null && callLogList().getAdapter().getCount() == 3);
	}

	@Test
	public void typedNumberShowsMatchesAndArea() {
		// The prefix matches two numbers from the call log and one found only among contacts, and
		// all three must appear in the results.
		type("13812345");
		ListView results = main.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, results.getVisibility());
		// A set, so row order and repeated rows do not affect the check.
		Set<String> numbers = new HashSet<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			numbers.add(text(results.getAdapter().getView(i, null, results), R.id.search_number_tv));
		}
		assertEquals(Set.of("13812345678", "13812345000", "13812345999"), numbers);
		// The area label shows the carrier for the typed prefix.
		assertEquals("中国移动", text(main.getWindow().getDecorView(), R.id.localName));
		// 删除键删一位，长按清空，通话记录列表回来
		main.findViewById(R.id.DigitDeleteButton).performClick();
		assertEquals("1381234", dialFragment().dialInput.getText().toString());
		main.findViewById(R.id.DigitDeleteButton).performLongClick();
		// Checks after a long-press clear run only once queued main-looper work has run.
		idle();
		assertEquals("", dialFragment().dialInput.getText().toString());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_bottom_call).getVisibility());
		assertEquals(View.VISIBLE, callLogList().getVisibility());
	}

	@Test
	public void numberPassedInTheIntentFillsTheField() {
		// A second main activity started with a callNumber extra; its dial fragment fills the
		// field from that extra once the looper idles.
		main = Robolectric.buildActivity(CzMainActivity.class, new Intent().putExtra("callNumber", "13912345678")).setup().get();
		idle();
		assertEquals("13912345678", dialFragment().dialInput.getText().toString());
	}

	@Test
	public void keyboardHidesAndShows() {
		View keyboard = main.findViewById(R.id.cz_input_keyboard);
		// Tapping the dial tab while it is shown hides the keypad; tapping the input brings it
		// back.
		main.findViewById(R.id.cz_tp_dial).performClick();
		// Runs timed work on the main looper up to 500 ms ahead before the visibility check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, keyboard.getVisibility());
		dialFragment().dialInput.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, keyboard.getVisibility());
	}

	@Test
	public void callBackDialReachesStandInAndListsTheRecord() {
		type("13912345678");
		// In the default mode, calling starts the callback screen and passes the area name as
		// localName.
		main.findViewById(R.id.btn_bottom_call).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(CzCallBackActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("中国移动", call.getStringExtra("localName"));
		// Creating the callback activity sends the call request; the test then waits for the new
		// number to join the log as a fourth row.
		Robolectric.buildActivity(CzCallBackActivity.class, call).setup();
		Backend.await(() -> callLogList().getAdapter().getCount() == 4);
		assertTrue(server.requests.toString().contains("callee=13912345678"));
		// The new record is first, and its name column shows the bare number because no contact
		// has it.
		assertEquals("13912345678", text(callLogList().getAdapter().getView(0, null, callLogList()), R.id.calllog_name_tv));
	}

	@Test
	public void modeChosenInDialogIsTheOneSettingsShowAndDialUses() {
		// The title's right text opens the mode dialog, and choosing manual relabels it.
		main.titleBar.getTxtRight().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_call_hand_layout).performClick();
		idle();
		assertEquals("手动", main.titleBar.getTxtRight().getText().toString());
		CzDialSetTypeActivity set = Robolectric.buildActivity(CzDialSetTypeActivity.class).setup().get();
		for (int id : new int[] { R.id.callback_img, R.id.calldirect_img, R.id.callauto_img, R.id.callmanual_img }) {
			// Each option icon is checked by the drawable resource it was created from: only
			// manual carries the checked image.
			int res = shadowOf(((ImageView) set.findViewById(id)).getDrawable()).getCreatedFromResId();
			assertEquals(id == R.id.callmanual_img ? R.drawable.dial_set_checked : R.drawable.dial_set_check, res);
		}
		// 手动：每次询问，选系统拨打
		type("13912345678");
		// In manual mode each call asks first; the negative button picks the system dialer, which
		// gets a tel: URI.
		main.findViewById(R.id.btn_bottom_call).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Uri.parse("tel:13912345678"), shadowOf(main).getNextStartedActivity().getData());
		// 设置页改为直拨：直接打开系统拨号
		set.findViewById(R.id.calldirect_type_layout).performClick();
		main.findViewById(R.id.btn_bottom_call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// 号码不对时提示
		main.findViewById(R.id.DigitDeleteButton).performLongClick();
		type("12345678");
		main.findViewById(R.id.btn_bottom_call).performClick();
		// Eight digits starting with 1 get the dial_phone_error2 toast.
		assertEquals(main.getString(R.string.dial_phone_error2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callLogDetailsShowRecordsInviteAndContact() {
		CzCallLogDetailsActivity known = openDetails("张三");
		assertEquals("张三", text(known.getWindow().getDecorView(), R.id.user_name));
		ViewPager pages = known.findViewById(R.id.call_detail_viewpager);
		assertEquals(0, pages.getCurrentItem());
		// The first page lists the two calls to this contact's number; the details button moves to
		// the second page, which holds one row.
		assertEquals(2, ((ListView) pages.getChildAt(0)).getAdapter().getCount());
		known.findViewById(R.id.call_detail_btn).performClick();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(1, ((ListView) pages.getChildAt(1)).getAdapter().getCount());
		// 邀请：发短信
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13812345678"));
		ResolveInfo smsApp = new ResolveInfo();
		smsApp.activityInfo = new ActivityInfo();
		smsApp.activityInfo.packageName = smsApp.activityInfo.name = "sms";
		// Registers an app for the smsto intent so the invite button has something to resolve to.
		shadowOf(known.getPackageManager()).addResolveInfoForIntent(sms, smsApp);
		known.findViewById(R.id.invite_friends_btn).performClick();
		assertEquals(Uri.parse("smsto:13812345678"), shadowOf(known).getNextStartedActivity().getData());
		known.findViewById(R.id.btn_nav_right).performClick();
		Intent edit = shadowOf(known).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// Editing opens the contact by the id stored with its phone row, 7.
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), edit.getData());
		// 不在联系人里的号码：右按钮新建联系人
		CzCallLogDetailsActivity unknown = openDetails("13812345000");
		// For a number in no contact, the right button offers to insert one with the number
		// prefilled.
		unknown.findViewById(R.id.btn_nav_right).performClick();
		Intent insert = shadowOf(unknown).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("13812345000", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void landlineCallIsLinkedToTheContactStoredWithSeparators() {
		// Typed without the dash the contact was saved with.
		type("02161234567");
		main.findViewById(R.id.btn_bottom_call).performClick();
		Robolectric.buildActivity(CzCallBackActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		Backend.await(() -> callLogList().getAdapter().getCount() == 4);
		// Finding the row by the contact's name shows the new call was linked to that contact
		// despite the separator.
		CzCallLogDetailsActivity details = openDetails("李四");
		details.findViewById(R.id.btn_nav_right).performClick();
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "9"), shadowOf(details).getNextStartedActivity().getData());
		// 联系人详情列出这次通话
		main.findViewById(R.id.cz_tp_contact).performClick();
		ListView contacts = (ListView) main.fragments[1].getView();
		// Contacts load asynchronously; the three phone rows give three entries.
		Backend.await(() -> contacts.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			// Assumes adapter positions follow the order of DataCache.contacts and picks the row
			// by its cached name.
			if ("李四".equals(DataCache.contacts.get(i).name)) {
				contacts.performItemClick(contacts.getAdapter().getView(i, null, contacts), i, 0);
			}
		}
		CzCallLogDetailsActivity contact = Robolectric.buildActivity(CzCallLogDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager pages = contact.findViewById(R.id.call_detail_viewpager);
		// The contact's details hold only this one call.
		assertEquals(1, ((ListView) pages.getChildAt(0)).getAdapter().getCount());
	}

	private CzCallLogDetailsActivity openDetails(String name) {
		// Clicks the details button of every row whose name text matches, then builds the details
		// screen from the started intent.
		ListView list = callLogList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row, R.id.calllog_name_tv))) {
				row.findViewById(R.id.calllog_detail_btn).performClick();
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CzCallLogDetailsActivity.class, intent).setup().get();
	}

	private CzDialFragment dialFragment() {
		return (CzDialFragment) main.fragments[0];
	}

	private ListView callLogList() {
		return main.findViewById(R.id.calllog_list);
	}

	private static final int[] DIGITS = { R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton,
			R.id.DigitThreeButton, R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton,
			R.id.DigitSevenButton, R.id.DigitEightButton, R.id.DigitNineButton };

	/** 用拨号键盘输入 */
	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			// Only the characters 0 to 9 are valid, since each indexes DIGITS by c - '0'.
			main.findViewById(DIGITS[c - '0']).performClick();
		}
		idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void addRow(Uri uri, Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			// Every value is stored as a string, so DATE 1000L is kept as "1000".
			v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
	}

	/** 本机的通话记录和联系人：测试插入的行；按号码查找和 "列=?" 条件过滤 */
	public static class Device extends ContentProvider {
		/**
		 * Static, so the two registered instances share rows; setUp clears them.
		 */
		static final List<ContentValues> calls = new ArrayList<ContentValues>();
		static final List<ContentValues> phones = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// Phone lookups compare the last path segment with stored numbers exactly, so a dashed
			// number is not found by its undashed form.
			boolean lookup = uri.getPath().startsWith("/phone_lookup");
			MatrixCursor c = new MatrixCursor(cols);
			for (ContentValues v : CallLog.AUTHORITY.equals(uri.getAuthority()) ? calls : phones) {
				boolean hit = lookup ? uri.getLastPathSegment().equals(v.getAsString(Phone.NUMBER))
						: sel == null || args[0].equals(v.getAsString(sel.replace("=?", "")));
				if (hit) {
					Object[] row = new Object[cols.length];
					for (int i = 0; i < cols.length; i++) {
						// A requested "_id" column is filled from the contact id, and columns a
						// row lacks come back null.
						row[i] = v.get(cols[i].equals("_id") ? Phone.CONTACT_ID : cols[i]);
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			(CallLog.AUTHORITY.equals(uri.getAuthority()) ? calls : phones).add(v);
			// The row went to calls or phones by authority alone, whatever the path, and the given
			// uri is returned unchanged.
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
