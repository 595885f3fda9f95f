/*
 * Drives the launch flow under Robolectric. A SplashActivity built with no saved SpUtil values
 * leads to the three-page SlideActivity and then to CzLoginActivity. Preset values send the splash
 * straight to CzMainActivity when a login is stored, or to login with a toast when no network is
 * active. The shared helper next advances the paused main looper until the screen starts another
 * one, so delayed start requests are still caught.
 */
package com.dorlevel.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.netPhone.SlideActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.widgets.ScrollLayout;
import com.gl.v100.AppUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Backend;

/** 启动：启动页 -> 首次运行的三页引导 -> 登录页；已登录进主页；没有网络也继续 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;

	@Before
	public void setUp() {
		// Called first in every test, before any activity is built, because setup() runs each
		// screen's create and resume steps at once.
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** 等启动页（或引导页）打开下一个界面，跳过没有组件的系统请求（权限） */
	static Intent next(Activity screen) {
		// Polls up to 40 times and advances the main looper 500 ms each round, so a screen gets up
		// to 20 seconds of simulated time. It returns the first Intent that names a component, so
		// implicit requests such as a permission prompt are passed over.
		for (int t = 0; t < 40; t++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		// Reached only when all 40 rounds pass without a component Intent, so a missing transition
		// fails with the screen's class name rather than a null pointer later.
		throw new AssertionError("no screen started by " + screen.getClass().getSimpleName());
	}

	/** 已启动过本版本：跳过首次运行的引导 */
	private void notFirstRun() {
		// Must run before the splash is built, since its launch decision reads these two values as
		// soon as setup() runs.
		SpUtil.putString(app, "DfineV", AppUtil.getVersionName(app));
		SpUtil.putBoolean(app, "jkey_frist_login_app", false);
	}

	@Test
	public void firstRunShowsThreeSlidesThenLogin() {
		// Nothing is preset here, so the splash takes the first-run path to the slides.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent slides = next(splash);
		assertEquals(SlideActivity.class.getName(), slides.getComponent().getClassName());

		Activity slide = Robolectric.buildActivity(SlideActivity.class, slides).setup().get();
		ScrollLayout pages = (ScrollLayout) slide.findViewById(R.id.ScrollLayout);
		// Snapping through pages 1 and 2 before clicking walks the layout to its last page, as a
		// user would.
		assertEquals(3, pages.getChildCount());
		pages.snapToScreen(1);
		pages.snapToScreen(2);
		slide.findViewById(R.id.go_to_btn_13).performClick();
		assertEquals(CzLoginActivity.class.getName(), next(slide).getComponent().getClassName());
	}

	@Test
	public void loggedInGoesToMain() {
		notFirstRun();
		// The phone number, user id and password together form the stored login, so the splash
		// goes to main instead of login.
		SpUtil.putString(app, "PREFS_PHONE_NUMBER", "13800000001");
		SpUtil.putString(app, "jkey_user_id", "1001");
		SpUtil.putString(app, "jkey_user_password", "secret1");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(CzMainActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void noNetworkStillGoesOn() {
		notFirstRun();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo is how the shadow reports no connection. The splash must still
		// reach login, and the latest toast carries the network-unavailable text.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(CzLoginActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
