/*
 * Test helpers for the account tests: newPhone makes fresh phone numbers, login registers and logs
 * one in through CallApi, loginOnScreen drives the login screen, and params builds request tables.
 * login runs four requests strictly in order: get the code, check it, set the password, then log
 * in. Each request blocks in request until its handler gets a reply and that reply is
 * CallApi.SUCCESS. The SMS code is read from the server's sentCodes after the first request.
 */
package com.dorlevel.me;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.dorlevel.start.CzLoginActivity;
import com.gl.v100.CallApi;
import com.gl.v100.PasswordUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.util.Hashtable;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;

/** Test support: a registered, logged-in account, made through CallApi against the stand-in as the register and login screens do. */
final class MeAccount {

	static final String PASSWORD = "abc123";
	/**
	 * Seeded from the clock so that separate runs start at different numbers.
	 */
	private static long next = System.nanoTime() % 90000000L;

	private MeAccount() {
	}

	static synchronized String newPhone() {
		// The modulo keeps the suffix in 10000000..99999999, so every number has 11 digits; for
		// example, next = 5 gives "13910000005". synchronized guards the shared counter.
		return "139" + (10000000L + next++ % 90000000L);
	}

	/** Registers a new phone by SMS code, logs it in and keeps the password as the login screen does; returns the phone. */
	static String login(BackendServer server) {
		Context c = RuntimeEnvironment.getApplication();
		CallApi api = CallApi.getInstance(c);
		String phone = newPhone();
		// Encoded once and used both to set the password and to log in; the plain password is what
		// gets stored below.
		String pwd = PasswordUtil.encode(PASSWORD);
		request(h -> api.getRegisterCode(params("phone", phone, "type", "0"), h));
		// Valid only after the first request has returned, since the server records the code when
		// it sends it.
		String code = server.sentCodes.get(phone);
		request(h -> api.checkRegisterCode(params("phone", phone, "code", code), h));
		request(h -> api.setRegisterPassword(params("phone", phone, "code", code, "device_id", "t4", "password", pwd, "ptype", "test"), h));
		request(h -> api.login(params("account", phone, "passwd", pwd, "netmode", "wifi", "ptype", "test"), h));
		SpUtil.putString(c, "jkey_user_password", PASSWORD);
		return phone;
	}

	/** Logs in on the login screen with what a user types; returns the toast it shows. */
	static String loginOnScreen(String phone, String password) {
		CzLoginActivity login = Robolectric.buildActivity(CzLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_uid_tv)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_tv)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.cz_login_btn).performClick();
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Sends one request and waits for its success reply. */
	private static void request(Consumer<Handler> send) {
		// An array so the anonymous handler can write to it. 0 means no reply yet, so the wait
		// ends at the first message and then requires SUCCESS.
		final int[] what = { 0 };
		CallApi.getInstance(RuntimeEnvironment.getApplication()); // a late reply of an earlier test may have pointed it at that test's app
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		Backend.await(() -> what[0] != 0);
		assertEquals(CallApi.SUCCESS, what[0]);
	}

	static Hashtable<String, String> params(String... kv) {
		Hashtable<String, String> p = new Hashtable<String, String>();
		// Reads key-value pairs. An odd count throws on the last key, a repeated key keeps the
		// later value, and Hashtable rejects null.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}
}
