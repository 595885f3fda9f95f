/*
 * Robolectric tests of the callback waiting screen. Each test builds CzCallBackActivity with
 * number, name and carrier extras. The screen then sends a callback request to the backend and
 * shows the reply's outcome in is_calling. Timers run on the main looper's clock, so the 3 s and
 * 15 s closes are reached by idling rather than real waiting. Tests that repoint "server_url" rely
 * on tearDown calling Backend.start() to set the address back.
 */
package com.dorlevel.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.recharge.CzRechargeActivity;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Backend;
import standin.BackendServer;

/** 回拨等待界面：回拨请求和呼叫状态的各个应答码，3 秒和 15 秒后自动关闭 */
@RunWith(RobolectricTestRunner.class)
public class CallBackTest {

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() {
		server = Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Backend.start(); // 服务器地址恢复为替身
	}

	@Test
	public void acceptedCallShowsStateAndClosesAfter3s() {
		login("530001", "10.00");
		CzCallBackActivity screen = call("13912340001");
		Backend.await(() -> calling(screen).equals("正在为您接通 13912340001，请注意接听来电"));
		assertFalse(screen.isFinishing());
		// Three seconds of looper time after the accept text closes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyBalanceAsksToRecharge() {
		// Balance starts at 10.00, so the first call is accepted.
		login("530002", "10.00");
		CzCallBackActivity accepted = call("13912340001");
		Backend.await(() -> calling(accepted).startsWith("正在为您接通"));
		// Only then is the server-side balance emptied, for the second call.
		server.accounts.get("dialer:1370530002").put("balance", "0.00");
		CzCallBackActivity screen = call("13912340002");
		// With no balance, the refusal comes as a dialog.
		Backend.await(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的余额不足，请充值后再拨打", shadowOf(ask).getMessage().toString());
		// 被拒绝的呼叫不显示上一次的被叫
		Backend.await(() -> calling(screen).equals("呼叫未成功，请稍后再试"));
		// Positive opens the recharge page and finishes the waiting screen.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CzRechargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// 取消：只关闭
		CzCallBackActivity again = call("13912340002");
		// The balance is still empty, so a new refusal dialog appears. The wait is for one other
		// than ask.
		Backend.await(() -> ShadowDialog.getLatestDialog() != ask);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusalAndNetworkFailureShowReasonAndCloseAfter3s() {
		// No account is logged in here, so the server refuses with "请先登录".
		CzCallBackActivity notLoggedIn = call("13912340003");
		Backend.await(() -> calling(notLoggedIn).equals("请先登录"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(notLoggedIn.isFinishing());
		// Nothing listens on loopback port 1, so the request fails to connect.
		System.setProperty("server_url", "http://127.0.0.1:1");
		CzCallBackActivity offline = call("13912340003");
		Backend.await(() -> calling(offline).equals("网络连接失败，请检查网络后重试"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(offline.isFinishing());
	}

	@Test
	public void closesItselfAfter15sWithoutAnswer() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		for (String action : new String[] { "call/callback", "call/state" }) {
			// Both the callback and state requests under "/hold" block until the latch opens, or
			// 20 s pass. They then reply with code "9" and reason "held".
			server.on("hold/" + action, (p, b) -> {
				answer.await(20, TimeUnit.SECONDS);
				return BackendServer.reply("9", "held");
			});
		}
		// Pointing the app at the "/hold" prefix routes its requests to these handlers.
		System.setProperty("server_url", server.address() + "/hold");
		CzCallBackActivity screen = call("13912340004");
		// 14 s of looper time leaves the screen open, and one more second closes it, showing the
		// limit is 15 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
		// Releasing the latch lets the held reply arrive; its reason still lands on the already
		// finishing screen.
		answer.countDown();
		Backend.await(() -> calling(screen).equals("held"));
	}

	@Test
	public void waitingAdButtonOpensTheAdAndCloses() {
		login("530005", "10.00");
		// With this waiting ad stored, the screen hides callback_btn and offers ad_callback_btn.
		SpUtil.putString(app, "JKEY_DIAL_WAITING_AD", "[{\"source\":\"img\",\"showType\":2,\"link\":\"http://127.0.0.1/ad\"}]");
		CzCallBackActivity screen = call("13912340005");
		Backend.await(() -> calling(screen).startsWith("正在为您接通"));
		assertEquals(View.GONE, screen.findViewById(R.id.callback_btn).getVisibility());
		screen.findViewById(R.id.ad_callback_btn).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(CzWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The ad link travels at index 2 of the "AboutBusiness" string array.
		assertEquals("http://127.0.0.1/ad", page.getStringArrayExtra("AboutBusiness")[2]);
		assertTrue(screen.isFinishing());
	}

	private void login(String uid, String balance) {
		Map<String, String> acc = new ConcurrentHashMap<String, String>();
		acc.put("uid", uid);
		acc.put("password", "123456");
		acc.put("balance", balance);
		acc.put("gift", "0.00");
		// The server key is "dialer:1370" plus uid, so uid "530002" is account
		// "dialer:1370530002", which emptyBalanceAsksToRecharge edits directly.
		server.accounts.put("dialer:1370" + uid, acc);
		SpUtil.putString(app, "jkey_user_id", uid);
		SpUtil.putString(app, "jkey_user_password", "123456");
	}

	private CzCallBackActivity call(String number) {
		Intent intent = new Intent(app, CzCallBackActivity.class).putExtra("callNumber", number)
				.putExtra("callName", "张三").putExtra("localName", "中国移动");
		return Robolectric.buildActivity(CzCallBackActivity.class, intent).setup().get();
	}

	private static String calling(CzCallBackActivity screen) {
		return ((TextView) screen.findViewById(R.id.is_calling)).getText().toString();
	}
}
