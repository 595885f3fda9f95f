/*
 * Drives the fourth fragment of CzMainActivity under Robolectric against the Backend server. It
 * checks that each plain row starts its own screen, that each web row opens a page titled by its
 * row and linked on the server's address, and that the red dots go as their rows are opened. Each
 * test opens main through MainTest, dismisses the first dialog, then clicks views and reads
 * started intents through next. reset runs before every test so that cached messages and the
 * chosen tab from one test never reach the next.
 */
package com.dorlevel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.netPhone.MainTest;
import com.gl.v100.GlobalState;
import com.gl.v100.MessageCache;
import com.quadalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

	@Before
	public void reset() {
		Backend.start();
		// Emptying the message cache means the dots and dialogs seen below come only from replies
		// received in this test.
		MessageCache.messages.clear();
		GlobalState.currentTab = 0;
	}

	@Test
	public void meRowsOpenTheirScreens() {
		// The extra picks the tab at index 3, the same index read from main.fragments below.
		CzMainActivity main = MainTest.openMain(MainTest.loginIntent().putExtra("indicator", 3));
		// The first launch always pops a dialog; it must be dismissed before the rows are clicked.
		// A null argument waits for any dialog, not one other than a given one.
		MainTest.awaitDialog(null).dismiss();
		View me = main.fragments[3].getView();
		// rows and screens are parallel arrays: clicking rows[i] must start "com.dorlevel." +
		// screens[i]. A new row needs an entry at the same index in both.
		int[] rows = { R.id.me_information_layout, R.id.me_balance_layout, R.id.me_open_toshow, R.id.me_rechage_layout,
				R.id.me_set_layout, R.id.me_msg_ll };
		String[] screens = { "me.CzUserDataActivity", "me.CzBalanceActivity", "me.CzDisplayPhonoActivity",
				"recharge.CzRechargeActivity", "set.CzSetActivity", "me.CzInformationActivity" };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			assertEquals("com.dorlevel." + screens[i], next(main).getComponent().getClassName());
		}
		me.findViewById(R.id.me_help_layout).performClick();
		// web rows: the published link after the server's address, titled by its parameter
		int[] web = { R.id.me_signin_ll, R.id.me_integral_layout, R.id.me_game_layout, R.id.me_traffic_layout };
		// Parallel to web: titles[i] is the expected element 0 of the AboutBusiness array started
		// by web[i].
		String[] titles = { "签到", "积分乐园", "游戏中心", "流量" };
		for (int i = 0; i < web.length; i++) {
			assertEquals(View.VISIBLE, me.findViewById(web[i]).getVisibility());
			me.findViewById(web[i]).performClick();
			String[] page = next(main).getStringArrayExtra("AboutBusiness");
			assertEquals(titles[i], page[0]);
			// Element 2 is the link. startsWith is used because the param that follows is built by
			// the code, and the failure message shows the whole link.
			assertTrue(page[2], page[2].startsWith(Backend.start().address() + "/wap?param="));
		}
	}

	@Test
	public void redDotsShowSignInFirstThenMessagesAndClearWhenOpened() {
		CzMainActivity main = MainTest.openMain(MainTest.loginIntent().putExtra("indicator", 3));
		MainTest.awaitDialog(null).dismiss();
		View me = main.fragments[3].getView();
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_redhat).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_signin_redhat).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_red_textll).getVisibility());
		// Opening sign-in clears only its own dot. The tab badge then switches from me_red_textll
		// to me_red_img, and it goes only once the message row has been opened too.
		me.findViewById(R.id.me_signin_ll).performClick();
		assertEquals(View.GONE, me.findViewById(R.id.me_signin_redhat).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_red_img).getVisibility());
		me.findViewById(R.id.me_msg_ll).performClick();
		assertEquals(View.GONE, me.findViewById(R.id.me_redhat).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_red_img).getVisibility());
	}

	@Test
	public void publishedMessagePopsTheBulletinOnceThenTheNotice() {
		Intent login = MainTest.loginIntent();
		// The same login intent opens main twice. The first launch shows the published message,
		// and the second must show the notice instead, which proves the message pops only once.
		MainTest.openMain(login);
		Dialog message = MainTest.awaitDialog(null);
		assertEquals("欢迎使用网络电话", MainTest.text(message, R.id.tv_bulletin_title3));
		assertEquals("去充值", MainTest.text(message, R.id.tv_bulletinbtn_title3));
		message.findViewById(R.id.close_dialog_rl).performClick();
		MainTest.openMain(login);
		// Passing the first dialog makes the wait skip it and return the next one shown.
		Dialog notice = MainTest.awaitDialog(message);
		assertEquals("系统公告", MainTest.text(notice, R.id.tv_bulletin_title3));
		assertEquals("知道了", MainTest.text(notice, R.id.tv_bulletinbtn_title3));
		assertEquals("2016-01-01至2099-12-31", MainTest.text(notice, R.id.tv_bulletin_time_now3));
	}

	/**
	 * Idles the main looper so the click's posted work runs first. It then drops started intents
	 * that name no component, since those are started by action only, and returns the first one
	 * naming a class, or null once the queue is empty.
	 */
	private static Intent next(CzMainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(main).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		return next;
	}
}
