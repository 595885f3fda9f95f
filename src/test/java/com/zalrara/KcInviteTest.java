/*
 * Drives three screens under Robolectric and checks the intents they start. setUp stores the user
 * id 80001 and three contacts in the static KcPhoneCallHistory.CONTACTLIST before each test, so
 * every test sees the same list. The invite test goes from the invite screen to the contact
 * picker, hands the picker's result back to the invite screen itself, and ends on the SMS intent.
 * The other two tests tap a single view: one checks that the popup finishes after two seconds of
 * looper time, the other that the slide opens KcHtmlActivity with the ad's url.
 */
package com.zalrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quadalor.activity.KcHtmlActivity;
import com.quadalor.base.KcUserConfig;
import com.uuwldh.R;
import com.zalrara.base.activity.KcContactsSelectActivity;
import com.zalrara.base.activity.KcDlogMakeMoney;
import com.zalrara.base.activity.KcMsgInviteActivity;
import com.zalrara.base.activity.SlideImageLayout;
import com.zalrara.base.dataprovider.DfineAction;
import com.zalrara.base.db.provider.KcPhoneCallHistory;
import com.zalrara.base.item.KcContactItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Invite by SMS with the contact picker, the "money earned" popup and the ad slide. */
@RunWith(RobolectricTestRunner.class)
public class KcInviteTest {
	@Before
	public void setUp() {
		// A bare Activity serves only as the Context that KcUserConfig.setData needs.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		// This id comes back at the end of the invite link that the first test expects, as
		// "/a80001".
		KcUserConfig.setData(app, "PREFS_ID_OF_KC", "80001");
		// CONTACTLIST is static, so it is emptied before it is refilled; each test then starts
		// from exactly these three entries.
		KcPhoneCallHistory.CONTACTLIST.clear();
		// Gives ids "1" to "3" and numbers 13900000001 to 13900000003, because i is appended to a
		// fixed ten-digit prefix.
		for (int i = 1; i <= 3; i++) {
			KcContactItem item = new KcContactItem();
			item.mContactId = "" + i;
			item.mContactName = "联系人" + i;
			item.mContactPhoneNumber = "1390000000" + i;
			KcPhoneCallHistory.CONTACTLIST.add(item);
		}
	}

	@Test
	public void sendsTheInviteToThePickedContacts() {
		KcMsgInviteActivity invite = Robolectric.buildActivity(KcMsgInviteActivity.class).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.invite_sel_con_list);
		// Four rows for three contacts. The last row, at index 3, is the one whose click starts
		// the picker in the next steps.
		assertEquals(4, list.getAdapter().getCount());
		// The row is built straight from the adapter rather than taken from the laid-out list, so
		// only a click listener set on the row view itself fires here, not the ListView's item
		// listener.
		list.getAdapter().getView(3, null, list).performClick();
		// Runs whatever the click posted to the main looper, so any start it queued has happened
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(invite).getNextStartedActivity();
		// The picker is built from the very intent the invite screen started, so it gets the same
		// extras.
		KcContactsSelectActivity picker = Robolectric.buildActivity(KcContactsSelectActivity.class, pick).setup().get();
		((ListView) picker.findViewById(R.id.kc_contacts_list)).setItemChecked(1, false);
		// Position 1 (contact 2 in the seeded order) was unchecked just before this, so only
		// contacts 1 and 3 stay picked. That is why the SMS goes to 13900000001 and 13900000003.
		picker.findViewById(R.id.kc_contacts_ok).performClick();
		// Robolectric does not carry a result from one activity to another on its own.
		// receiveResult finds the request that started the pick intent and delivers the picker's
		// result intent to the invite screen under it.
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		invite.findViewById(R.id.invite_send_btn).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		// The picked numbers are joined with commas in the smsto: URI, in list order.
		assertEquals("smsto:13900000001,13900000003", sms.getDataString());
		// Only the end of the body is fixed: DfineAction.InviteFriendInfo, then "/a", then the id
		// that setUp stored.
		assertTrue(sms.getStringExtra("sms_body").endsWith(DfineAction.InviteFriendInfo + "/a80001"));
	}

	@Test
	public void moneyPopupFadesOutOnTap() {
		KcDlogMakeMoney popup = Robolectric.buildActivity(KcDlogMakeMoney.class).setup().get();
		popup.findViewById(R.id.kc_dlog_makemoney_layout).performClick();
		// Advances the main looper's clock by two seconds, which runs any delayed work the tap
		// scheduled within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// isFinishing turns true once finish() has been called on the popup.
		assertTrue(popup.isFinishing());
	}

	@Test
	public void adSlideOpensTheAdUrl() {
		// ad_list holds a single ad whose url the started intent must carry. adposid "1" is the
		// same value as that ad's adpid.
		Intent intent = new Intent().putExtra("adposid", "1").putExtra("ad_list",
				"[{\"adid\":1,\"adpid\":\"1\",\"name\":\"ad\",\"img\":\"\",\"adtype\":\"0\",\"url\":\"http://127.0.0.1/ad\",\"sortid\":1}]");
		SlideImageLayout slide = Robolectric.buildActivity(SlideImageLayout.class, intent).setup().get();
		// The looper is not idled between the tap and the check, so KcHtmlActivity has to be
		// started during the click itself.
		slide.findViewById(R.id.image_slide_page).performClick();
		Intent html = shadowOf(slide).getNextStartedActivity();
		assertEquals(KcHtmlActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("http://127.0.0.1/ad", html.getStringExtra("url"));
	}
}
