/*
 * Robolectric tests for the message centre, the task page, the invite screen and its share dialog,
 * run against the BackendServer that Backend.start brings up. Screens are reached the way the app
 * reaches them: openLink hands a page code to AppUtil.openLink and builds the activity from the
 * Intent that is started, and next does the same for an Intent that an open screen has started.
 * reply sends one CallApi request with a main-looper Handler and blocks until a reply arrives.
 * Server data lands in SpUtil and MessageCache, and the screens opened afterwards read it from
 * there.
 */
package com.dorlevel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.AppUtil;
import com.gl.v100.CallApi;
import com.gl.v100.MessageCache;
import com.gl.v100.ShareUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** 消息中心、任务赚钱（签到结果）、邀请好友和分享 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Robolectric's Application, used as the Context for CallApi and SpUtil; it is fetched again
	 * in every setUp.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Runs before every test, so the server is up before any request that reply sends.
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		// The cache is static, so it is emptied here; otherwise messages loaded by one test would
		// appear in the next.
		MessageCache.messages.clear();
	}

	/** Opens the page a page code (AppUtil.openLink) starts. */
	private static <T extends Activity> T openLink(String code, Class<T> screen) {
		// A bare Activity acts as the launcher because AppUtil.openLink starts the page from an
		// Activity, and that Activity's shadow records the started Intent.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtil.openLink(from, code, null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// The screen is built from the captured Intent, so any extras openLink added reach its
		// onCreate.
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static ListView list(Activity a) {
		// Measuring and laying out the list in a 1080 by 1920 frame gives it the bounds a shown
		// screen would have before rows are read or clicked.
		ListView l = (ListView) a.findViewById(R.id.bytc_another_info);
		l.measure(0, 0);
		l.layout(0, 0, 1080, 1920);
		return l;
	}

	private static String row(ListView l, int i) {
		// A fresh row view is built through the adapter with no view to reuse, so the text
		// reflects the adapter's data at the time of the call, not what was last drawn.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.info_content_tv)).getText().toString();
	}

	/** Sends one request as the program does and waits for the reply. */
	private static void reply(Consumer<Handler> send) {
		// A one-slot array lets the anonymous handler write a result the method can read. Zero
		// means no reply yet, so a reply whose what is 0 would never end the wait.
		final int[] what = { 0 };
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		// Waits until any reply has arrived; the next line then fails the test for every code
		// except CallApi.SUCCESS.
		Backend.await(() -> what[0] != 0);
		assertEquals(CallApi.SUCCESS, what[0]);
	}

	@Test
	public void messagesFromServerAreListedAndOneIsDeleted() {
		reply(h -> CallApi.getInstance(app).requestMessages(h));
		// The server publishes two messages, and the reply stores their count as the unread
		// number.
		assertEquals(2, SpUtil.getInt(app, "jkey_richmessage_list_no"));

		CzInformationActivity a = openLink("4002", CzInformationActivity.class);
		// Runs the work the screen posted to the main looper, so the list is filled before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = list(a);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("注册即可使用回拨通话，充值后通话更清晰。", row(l, 0));
		// Opening the list resets the unread count to 0 and clears the new-message flag. The
		// default of true makes the flag check fail unless false was actually written.
		assertEquals(0, SpUtil.getInt(app, "jkey_richmessage_list_no"));
		assertFalse(SpUtil.getBoolean(app, "kc_is_new_richmessage", true));

		// A long press on row 0 deletes that message, and the second message moves up to row 0.
		l.getAdapter().getView(0, null, l).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("开通来电显示，对方可以看到您的号码。", row(l, 0));
		// 删除的消息不再从存储里读出
		MessageCache.messages.clear();
		// With the cache emptied above, this screen can only load from storage, so a count of 1
		// shows the deletion was saved.
		CzInformationActivity again = Robolectric.buildActivity(CzInformationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list(again).getAdapter().getCount());
	}

	@Test
	public void messageListKeepsTenAndShowsEmptyView() throws Exception {
		CzInformationActivity empty = openLink("4002", CzInformationActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing has been saved, so the empty-list view is shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_information_null).getVisibility());

		JSONArray many = new JSONArray();
		for (int i = 1; i <= 12; i++) {
			many.put(new JSONObject().put("id", "m" + i).put("content", "消息" + i));
		}
		MessageCache.saveMessages(app, many.toString());
		CzInformationActivity a = Robolectric.buildActivity(CzInformationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = list(a);
		// Twelve messages m1 to m12 are saved but only ten are listed. Row 9 holds 消息10, so the
		// first ten are kept in saved order and m11 and m12 are dropped.
		assertEquals(10, l.getAdapter().getCount());
		assertEquals("消息10", row(l, 9));
	}

	@Test
	public void tasksShowSignTextsShareRowAndSignResult() throws Exception {
		CzTaskEarnMoneyActivity t = openLink("3002", CzTaskEarnMoneyActivity.class);
		// Before any config has been fetched, the sign prompt falls back to the
		// everyday_signin_prompt string resource.
		assertEquals(t.getString(R.string.everyday_signin_prompt), ((TextView) t.findViewById(R.id.signin_noticeViewFirst)).getText().toString());

		// 配置（CzCoreService 取的同一份）带签到文字
		reply(h -> CallApi.getInstance(app).checkUpgrade(h));
		// The page is opened again after the config reply; the assertions read the texts the new
		// page shows when it is created.
		t = openLink("3002", CzTaskEarnMoneyActivity.class);
		assertEquals("每日签到送通话时长", ((TextView) t.findViewById(R.id.signin_noticeViewFirst)).getText().toString());
		assertEquals("每天签到一次，连续签到奖励更多。", ((TextView) t.findViewById(R.id.SignContentView_First)).getText().toString());
		// Both the share row and share_to_btn2 must start CzInviteActivity; next checks the class
		// of each started Intent in turn.
		t.findViewById(R.id.share_to_rl).performClick();
		next(t, CzInviteActivity.class);
		t.findViewById(R.id.share_to_btn2).performClick();
		next(t, CzInviteActivity.class);

		// 签到结果（没有代码发送签到请求，这里直接交给页面的 handler）
		Message m = Message.obtain();
		m.what = 1234;
		m.getData().putString("sign_result", "签到成功，获得5分钟");
		// mBaseHandler is a private field of CzBaseActivity, so it is read through reflection.
		// dispatchMessage calls handleMessage on this thread straight away, so the checks that
		// follow need no looper idle.
		Field handler = CzBaseActivity.class.getDeclaredField("mBaseHandler");
		handler.setAccessible(true);
		((Handler) handler.get(t)).dispatchMessage(m);
		assertEquals("签到成功，获得5分钟", ((TextView) t.findViewById(R.id.signin_noticeViewFirst)).getText().toString());
		assertEquals("签到成功", ((TextView) t.findViewById(R.id.totalGive_dital)).getText().toString());
		// The sign result also starts CzDrainageDialog as an activity; its close button finishes
		// it.
		CzDrainageDialog d = next(t, CzDrainageDialog.class);
		d.findViewById(R.id.drainage_close_btn).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void inviteAnimatesNewCountThenSharesBySms() {
		// Two invites are saved and no old count is stored, so both count as new.
		SpUtil.putInt(app, "jkey_invite_number", 2);
		CzInviteActivity a = Robolectric.buildActivity(CzInviteActivity.class).setup().get();
		// Opening the screen copies the current count into jkey_invite_old_number. The second
		// screen opened below therefore finds no new invites and does not pop up the share dialog.
		assertEquals(2, SpUtil.getInt(app, "jkey_invite_old_number", 0));
		// 最后一个新增数字的动画结束后弹出分享框
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog share = CzInviteActivity.getShareDialog(a);
		assertTrue(share.isShowing());

		// 手机上的短信应用
		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.android.mms";
		sms.activityInfo.name = "ComposeMessageActivity";
		// Registers an app for the SENDTO smsto: Intent, so that a package-manager query for that
		// Intent finds a match.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);
		share.findViewById(R.id.tv_message).performClick();
		Intent compose = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:", compose.getDataString());
		// The SMS Intent must carry the same text as ShareUtil.getShareContent under the sms_body
		// extra.
		assertEquals(ShareUtil.getShareContent(), compose.getStringExtra("sms_body"));
		// 微信好友、朋友圈、QQ：交给各自的分享页面（Robolectric 把显式 Intent 当作已安装）
		String[] targets = { "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI",
				"com.tencent.mobileqq.activity.JumpActivity" };
		// Kept in the same order as targets, so each button is checked against its own target
		// class.
		int[] buttons = { R.id.tv_weixin, R.id.tv_friends, R.id.tv_qq };
		for (int i = 0; i < 3; i++) {
			share.findViewById(buttons[i]).performClick();
			// Each click starts exactly one Intent, and they are read back one at a time in click
			// order.
			Intent sent = shadowOf(a).getNextStartedActivity();
			assertEquals(targets[i], sent.getComponent().getClassName());
			assertEquals(ShareUtil.getShareContent(), sent.getStringExtra(Intent.EXTRA_TEXT));
		}
		share.findViewById(R.id.btn_wait).performClick();
		// The wait button dismisses the dialog.
		assertFalse(share.isShowing());

		// 再次打开：没有新的邀请，不自动弹出；点“立即邀请”弹出
		ShadowDialog.reset();
		CzInviteActivity b = Robolectric.buildActivity(CzInviteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(CzInviteActivity.getShareDialog(b).isShowing());
		b.findViewById(R.id.btn_invite).performClick();
		// With no new invites, the dialog appears only when btn_invite is tapped.
		assertTrue(CzInviteActivity.getShareDialog(b).isShowing());
	}
}
