/*
 * Covers the sign-up side of the app: fetching the registration type through KcCoreService,
 * voice-code registration, SMS and voice phone binding, QQ token login, opening caller ID, and the
 * dial-setting and offers screens. setUp starts Backend and builds a bare Activity whose only job
 * is to serve as a Context for KcUserConfig reads and writes. Tests move through screens by
 * clicks, confirm alerts with click, and use Backend.await for work that finishes off the main
 * thread. Verification codes and accounts are read straight from BackendServer. Setting the
 * telephony call state to ringing is how the voice-callback flows are completed.
 */
package com.quadalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalor.activity.KcHtmlActivity;
import com.quadalor.activity.service.KcCallDisplayActivity;
import com.quadalor.activity.service.KcDialSettingActivity;
import com.quadalor.activity.service.KcFavourableActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeBindPhoneActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeNewMainActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeNewRegisterActivity;
import com.quadalor.activity.sildingscreen.QQloginActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;

/** Welcome, voice-code registration, phone binding, QQ login and the caller-ID service. */
@RunWith(RobolectricTestRunner.class)
public class KcWelcomeTest {
	private BackendServer server;
	/**
	 * Never set up or shown; only its Context is used.
	 */
	private Activity app;

	@Before
	public void setUp() {
		server = Backend.start();
		app = Robolectric.buildActivity(Activity.class).get();
	}

	private static void click(int button) {
		// Presses a button on the latest AlertDialog and then runs the main looper, so work posted
		// by the click finishes before the caller goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registersByVoiceCode() {
		// Starting KcCoreService makes it fetch the registration type. The test waits until voice
		// is stored, because the register screen reads that value when it opens.
		Robolectric.buildService(KcCoreService.class).create().startCommand(0, 1);
		Backend.await(() -> "voice".equals(KcUserConfig.getDataString(app, "reg_bind_type")));
		KcWelcomeNewMainActivity welcome = Robolectric.buildActivity(KcWelcomeNewMainActivity.class).setup().get();
		welcome.findViewById(R.id.welcome_main_register_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		KcWelcomeNewRegisterActivity reg = Robolectric.buildActivity(KcWelcomeNewRegisterActivity.class, next).setup().get();
		((EditText) reg.findViewById(R.id.welcome_manual_number_etv)).setText("13912345678");
		reg.findViewById(R.id.reg_get_verification_code_btn).performClick();
		// Confirms the alert shown after the code request before the server records a code.
		click(AlertDialog.BUTTON_POSITIVE);
		Backend.await(() -> server.sentCodes.containsKey("13912345678"));
		// 回电响铃：倒计时线程关掉进度框后结束，不再提示回电失败
		shadowOf(reg.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
		// mProgressDialog is read directly from the screen, and awaiting null waits for the
		// countdown thread to finish.
		Backend.await(() -> reg.mProgressDialog == null);
		((EditText) reg.findViewById(R.id.reg_verification_code_et)).setText(server.sentCodes.get("13912345678"));
		// The code entered is the one the server recorded for this number in sentCodes, so it
		// always matches.
		reg.findViewById(R.id.welcome_manual_register_btn).performClick();
		// Registration counts as done once a non-empty KC id is stored. The saved phone number,
		// and a finishing screen that started KC2011, complete the flow.
		Backend.await(() -> KcUserConfig.getDataString(app, "PREFS_ID_OF_KC").length() > 0);
		assertEquals("13912345678", KcUserConfig.getDataString(app, "PREFS_PHONE_NUMBER"));
		Backend.await(() -> reg.isFinishing());
		assertEquals(KC2011.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoRegistrationDoesNotFetchTheTypeAgain() throws Exception {
		// With auto already stored, pressing register must neither start a service nor overwrite
		// the stored type.
		KcUserConfig.setData(app, "reg_bind_type", "auto");
		KcWelcomeNewMainActivity welcome = Robolectric.buildActivity(KcWelcomeNewMainActivity.class).setup().get();
		welcome.findViewById(R.id.welcome_main_register_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Sleeping 300 ms of real time and then idling again gives background work time to post
		// anything it would start, before the assertions check that nothing was started.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(welcome).getNextStartedService());
		assertEquals("auto", KcUserConfig.getDataString(app, "reg_bind_type"));
	}

	@Test
	public void voiceBindWaitsForTheCallback() throws Exception {
		// Voice binding keeps a progress dialog up after confirmation until a call arrives.
		KcUserConfig.setData(app, "reg_bind_type", "voice");
		KcWelcomeBindPhoneActivity bind = Robolectric.buildActivity(KcWelcomeBindPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.welcome_manual_number_etv)).setText("13700002222");
		bind.findViewById(R.id.welcome_main_bind_btn).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		// The 4000 ms real-time sleep lets background work run first, so the check shows the
		// dialog is still waiting well after the click and not just right after it.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bind.mProgressDialog != null && bind.mProgressDialog.isShowing());
		// A ringing call completes the bind, and the latest alert then carries the success
		// message.
		shadowOf(bind.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("恭喜你，绑定成功，赶紧去体验免费通话吧！", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void bindsAPhoneWithTheSmsCode() {
		KcUserConfig.setData(app, "reg_bind_type", "voice");
		KcWelcomeBindPhoneActivity bind = Robolectric.buildActivity(KcWelcomeBindPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.welcome_manual_number_etv)).setText("13700001111");
		bind.findViewById(R.id.get_verification_code_btn).performClick();
		Backend.await(() -> "获取验证码成功，请稍后查看短信！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) bind.findViewById(R.id.verification_code_et)).setText("12");
		// A two-character code is rejected with a toast asking for the code. Only the code stored
		// in sentCodes leads to a successful bind.
		bind.findViewById(R.id.welcome_main_bind_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.verification_code_et)).setText(server.sentCodes.get("13700001111"));
		bind.findViewById(R.id.welcome_main_bind_btn).performClick();
		// The bind is done once the number is saved. The success alert's positive button then
		// starts KC2011 with isNormalFlow false, and the default of true in the check ensures the
		// extra was actually set.
		Backend.await(() -> "13700001111".equals(KcUserConfig.getDataString(app, "PREFS_PHONE_NUMBER")));
		shadowOf(Looper.getMainLooper()).idle();
		click(AlertDialog.BUTTON_POSITIVE);
		Intent home = shadowOf(bind).getNextStartedActivity();
		assertEquals(KC2011.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("isNormalFlow", true));
	}

	@Test
	public void qqRedirectTokenLogsIn() {
		KcWelcomeNewMainActivity welcome = Robolectric.buildActivity(KcWelcomeNewMainActivity.class).setup().get();
		welcome.findViewById(R.id.welcome_qq_register_ll).performClick();
		Intent auth = shadowOf(welcome).getNextStartedActivity();
		QQloginActivity qq = Robolectric.buildActivity(QQloginActivity.class, auth).setup().get();
		WebView web = (WebView) qq.findViewById(R.id.webview);
		// Passing a redirect URL whose fragment holds access_token straight to the WebViewClient
		// makes QQloginActivity save the token under jkey_tencentlogintokon, with no page load
		// needed.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app.example/#access_token=TOKEN42&expires_in=7776000");
		assertEquals("TOKEN42", KcUserConfig.getDataString(app, "jkey_tencentlogintokon"));
		// Delivering RESULT_OK for the auth Intent makes the welcome screen start KcCoreService.
		// Robolectric only records service starts, so the test builds and runs that service
		// itself. A KC id then appears and the bind-phone screen is started.
		shadowOf(welcome).receiveResult(auth, Activity.RESULT_OK, null);
		Intent service = shadowOf(welcome).getNextStartedService();
		Robolectric.buildService(KcCoreService.class, service).create().startCommand(0, 1);
		Backend.await(() -> KcUserConfig.getDataString(app, "PREFS_ID_OF_KC").length() > 0);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(KcWelcomeBindPhoneActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Seeds one account under kc:70001 with caller ID off and the given balance, and stores the
	 * matching id and password in preferences so the screens act as that user. It returns the live
	 * map, so tests can read what the server wrote and change fields between screens.
	 */
	private Map<String, String> account(String balance) {
		Map<String, String> acc = new ConcurrentHashMap<String, String>(Map.of("uid", "70001", "passwd", "pw",
				"balance", balance, "show_status", "0", "renew_flag", "1", "renewal_time", "", "mobile", "", "openid", ""));
		server.accounts.put("kc:70001", acc);
		KcUserConfig.setData(app, "PREFS_ID_OF_KC", "70001");
		KcUserConfig.setData(app, "PREFS_PASSWORD_OF_KC", "pw");
		return acc;
	}

	@Test
	public void opensCallerIdAndRefusesOnLowBalance() {
		// A balance of 1000 is enough to open caller ID, and the server then sets show_status to 1
		// in the shared map.
		Map<String, String> acc = account("1000");
		KcCallDisplayActivity display = Robolectric.buildActivity(KcCallDisplayActivity.class).setup().get();
		TextView info = (TextView) display.findViewById(R.id.call_display_info);
		Backend.await(() -> "未开通来电显示".equals(info.getText().toString()));
		display.findViewById(R.id.call_display_switch).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		Backend.await(() -> "来电显示开通成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已开通", ((TextView) display.findViewById(R.id.call_display_state)).getText().toString());
		assertEquals("1", acc.get("show_status"));
		// Resetting show_status to 0 and the balance to 100 makes a new screen report the service
		// as expired. Confirming the switch then ends in the low-balance alert.
		acc.put("show_status", "0");
		acc.put("balance", "100");
		KcCallDisplayActivity again = Robolectric.buildActivity(KcCallDisplayActivity.class).setup().get();
		Backend.await(() -> "已过期".equals(((TextView) again.findViewById(R.id.call_display_state)).getText().toString()));
		again.findViewById(R.id.call_display_switch).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		Backend.await(() -> "余额不足，请先充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void dialSettingAndOffersScreens() {
		KcDialSettingActivity setting = Robolectric.buildActivity(KcDialSettingActivity.class).setup().get();
		// Choosing direct dial stores userDialValue as "1".
		setting.findViewById(R.id.dial_direct_type).performClick();
		assertEquals("1", KcUserConfig.getDataString(app, "userDialValue"));
		// The offers screen's title button opens KcHtmlActivity with whatever vip_center_url
		// holds, passed through as the url extra.
		KcUserConfig.setData(app, "vip_center_url", "http://127.0.0.1/vip");
		KcFavourableActivity offers = Robolectric.buildActivity(KcFavourableActivity.class).setup().get();
		offers.findViewById(R.id.kc_title_right).performClick();
		Intent html = shadowOf(offers).getNextStartedActivity();
		assertEquals(KcHtmlActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("http://127.0.0.1/vip", html.getStringExtra("url"));
	}
}
