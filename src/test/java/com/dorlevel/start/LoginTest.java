/*
 * Robolectric tests for login, SMS-code registration, password reset and code autofill against the
 * local backend server. Each screen is built from the intent the previous one started.
 * awaitStarted waits for that intent, because server replies arrive on background threads; toasts
 * carrying a server reason are awaited the same way. The server records each code it sends in
 * sentCodes by phone, and the tests type it back in. setUp resets ShadowToast so a toast from an
 * earlier test cannot end a wait.
 */
package com.dorlevel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.dorlevel.netPhone.CzMainActivity;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Backend;
import standin.BackendServer;

/** 登录、短信验证码注册、找回密码、验证码自动填入 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		ShadowToast.reset();
	}

	/** 替身服务器上已有的账号 */
	private void account(String phone, String password) {
		Map<String, String> acc = new ConcurrentHashMap<String, String>();
		acc.put("phone", phone);
		// The uid is the phone minus its first five characters: "13900000011" gives "000011".
		acc.put("uid", phone.substring(5));
		acc.put("password", password);
		server.accounts.put("dialer:" + phone, acc);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 等回复的 toast（服务器的 reason） */
	private static void awaitToast(String text) {
		Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 等界面打开下一个界面（网络回复在后台线程到达） */
	private static Intent awaitStarted(Activity a, Class<?> cls) {
		Intent[] next = new Intent[1];
		// Assigns inside the condition so the intent that ended the wait is kept. A second
		// getNextStartedActivity would return the start after it.
		Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static Activity login() {
		return Robolectric.buildActivity(CzLoginActivity.class).setup().get();
	}

	private static Activity submitLogin(String account, String password) {
		Activity login = login();
		type(login, R.id.login_uid_tv, account);
		type(login, R.id.login_pwd_tv, password);
		login.findViewById(R.id.cz_login_btn).performClick();
		return login;
	}

	@Test
	public void loginChecksInputAndPassword() {
		account("13900000011", "secret1");
		// Empty-field and length checks run on the page, so their toasts are asserted at once.
		submitLogin("", "secret1");
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		submitLogin("13900000011", "12345");
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());

		// A stale stored password is cleared when the server rejects the login.
		SpUtil.putString(RuntimeEnvironment.getApplication(), "jkey_user_password", "stale1");
		submitLogin("13900000011", "wrong12");
		awaitToast("账号或密码错误");
		assertEquals("", SpUtil.getString(RuntimeEnvironment.getApplication(), "jkey_user_password"));

		// The leading "+86" is stripped, so "13900000011" is what gets stored.
		Activity login = submitLogin("+8613900000011", "secret1");
		awaitStarted(login, CzMainActivity.class);
		assertEquals("secret1", SpUtil.getString(login, "jkey_user_password"));
		assertEquals("13900000011", SpUtil.getString(login, "PREFS_PHONE_NUMBER"));
		// 再次打开登录页时账号已填好
		assertEquals("13900000011", ((EditText) login().findViewById(R.id.login_uid_tv)).getText().toString());
	}

	/** 从登录页进入验证码页（3012 注册，3042 找回密码），输入手机号取验证码并看到倒计时 */
	private Activity codeScreen(int id, int type, String phone) {
		Activity login = login();
		login.findViewById(id).performClick();
		Intent intent = awaitStarted(login, CzSmsCodeActivity.class);
		assertEquals(type, intent.getIntExtra("regorsetpwd", 0));
		Activity sms = Robolectric.buildActivity(CzSmsCodeActivity.class, intent).setup().get();
		type(sms, R.id.reg_phonenum, phone);
		Button getCode = (Button) sms.findViewById(R.id.get_code);
		getCode.performClick();
		awaitToast("验证码已发送，请注意查收短信");
		// The button is disabled and counts down from 30 s. One second of looper time shows 29 s.
		assertFalse(getCode.isClickable());
		assertTrue(getCode.getText().toString().endsWith("(30s)"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(getCode.getText().toString().endsWith("(29s)"));
		return sms;
	}

	/** 输入验证码提交，进入设置密码页，两次输入新密码 */
	private Activity setPassword(Activity sms, String phone, String password) {
		// Types the code the server recorded for this phone.
		type(sms, R.id.reg_code, server.sentCodes.get(phone));
		sms.findViewById(R.id.cz_regiser_btn).performClick();
		Activity set = Robolectric.buildActivity(CzRegisterSetPwdActivity.class, awaitStarted(sms, CzRegisterSetPwdActivity.class))
				.setup().get();
		type(set, R.id.set_pwd_one, password);
		type(set, R.id.set_pwd_two, password);
		set.findViewById(R.id.cz_setpwd_btn).performClick();
		return set;
	}

	@Test
	public void registerWithSmsCodeThenHomeLogsIn() {
		String phone = "13900000022";
		Activity sms = codeScreen(R.id.to_register_ll, 3012, phone);
		type(sms, R.id.reg_code, "0000"); // 服务器发的验证码是 1000-9999
		sms.findViewById(R.id.cz_regiser_btn).performClick();
		awaitToast("验证码错误或已失效");

		Activity set = setPassword(sms, phone, "newpass1");
		// Builds the completed page from the intent the set-password page started.
		Activity done = Robolectric.buildActivity(CzRegisterCompletedActivity.class,
				awaitStarted(set, CzRegisterCompletedActivity.class)).setup().get();
		assertEquals("newpass1", server.accounts.get("dialer:" + phone).get("password"));
		done.findViewById(R.id.btn_nav_left).performClick();
		awaitStarted(done, CzMainActivity.class);
		assertEquals(phone, SpUtil.getString(done, "PREFS_PHONE_NUMBER"));
		// 登录后注册流程的界面都已关闭
		assertTrue(sms.isFinishing() && set.isFinishing() && done.isFinishing());
		// 完成页按返回键退出
		Activity again = Robolectric.buildActivity(CzRegisterCompletedActivity.class).setup().get();
		// Calls onKeyDown directly with a back key press.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void resetPasswordThenOnlyNewOneWorks() {
		String phone = "13900000033";
		account(phone, "oldpass1");
		Activity sms = codeScreen(R.id.to_forget_pwd_tv, 3042, phone);
		Activity set = setPassword(sms, phone, "newpass2");
		// After a reset, the flow returns to the login page rather than the main screen.
		awaitStarted(set, CzLoginActivity.class);

		submitLogin(phone, "oldpass1");
		awaitToast("账号或密码错误");
		awaitStarted(submitLogin(phone, "newpass2"), CzMainActivity.class);
		assertTrue(sms.isFinishing() && set.isFinishing());
	}

	@Test
	public void smsCodeFillsCodeField() {
		String phone = "13900000044";
		Activity sms = codeScreen(R.id.to_register_ll, 3012, phone);
		// 服务器发出的短信到达，验证码页注册的 MySmsReceiver 把验证码填入
		sms.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
				new byte[][] { deliverPdu("您的验证码是" + server.sentCodes.get(phone) + "，5分钟内有效") }));
		// Idling the main looper runs the broadcast delivery before the form is submitted.
		shadowOf(Looper.getMainLooper()).idle();
		sms.findViewById(R.id.cz_regiser_btn).performClick();
		awaitStarted(sms, CzRegisterSetPwdActivity.class);
	}

	/** 一条收到的短信（GSM SMS-DELIVER，UCS2 编码） */
	private static byte[] deliverPdu(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// The header bytes are written as given. The last one is the body's byte count: two per
		// character here, so "您的验证码是1234，5分钟内有效" (17 characters) gives 34. A body over 127
		// characters would not fit that single byte.
		pdu.writeBytes(new byte[] { 0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
				0x62, 0x21, 0x51, 0x11, 0x00, 0x00, 0x00, (byte) text.length });
		pdu.writeBytes(text);
		return pdu.toByteArray();
	}
}
