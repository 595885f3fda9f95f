/*
 * Drives the contacts backup screen end to end. Each test seeds the in-memory contacts provider,
 * opens the screen through link 3008, confirms a backup or a restore, and then checks the toast,
 * the local and cloud counts and the provider's contents. Each setUp uses a new user id, so cloud
 * backups from one test never reach the next.
 */
package com.dorlevel.bakcontact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.gl.v100.AppUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Contacts backup and restore (page 3008) against the stand-in, on an in-memory contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private FakeContacts phone;

	@Before
	public void setUp() {
		Backend.start();
		// Registers FakeContacts under the real contacts authority, so the screen's queries and
		// inserts reach phone.
		phone = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		Context c = RuntimeEnvironment.getApplication();
		SpUtil.putString(c, "jkey_user_id", "bak" + System.nanoTime());
	}

	private static CzBackUpContactsActivity open() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// openLink only starts an activity from the host; the screen is then built from that
		// captured intent.
		AppUtil.openLink(host, "3008", null);
		CzBackUpContactsActivity screen = Robolectric
				.buildActivity(CzBackUpContactsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// Waits until the cloud count text is filled, which these tests treat as the screen having
		// loaded.
		Backend.await(() -> text(screen, R.id.service_contacts_num).length() > 0);
		return screen;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the title's right button (backup or restore) and confirms; returns the toast the result shows. */
	private static String confirm(CzBackUpContactsActivity screen) {
		// Reset first, so the wait below sees only this action's toast and not one from an earlier
		// step.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_nav_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void backsUpThreeContactsAndRestoresThemIntoAnEmptyList() {
		phone.add("张三", "13900000001");
		// Two numbers on one contact still count as one person, so the screen shows 3.
		phone.add("李四", "13900000002", "02088886666");
		phone.add("王五", "13900000003");
		CzBackUpContactsActivity screen = open();
		assertEquals("3人", text(screen, R.id.local_contacts_num));
		assertEquals("0人", text(screen, R.id.service_contacts_num));

		assertEquals("备份成功，共备份3位联系人", confirm(screen));
		assertEquals("3人", text(screen, R.id.service_contacts_num));
		assertEquals(SpUtil.getString(screen, "ContactBakTime"), text(screen, R.id.backup_or_load_time));

		// Emptying the provider and reopening gives a phone with no contacts but a cloud copy
		// holding three.
		phone.contacts.clear();
		screen = open();
		assertEquals("0人", text(screen, R.id.local_contacts_num));
		assertEquals("3人", text(screen, R.id.service_contacts_num));
		// Switches the right button from backup to restore before confirming.
		screen.findViewById(R.id.right_swicth).performClick();
		assertEquals("恢复成功，共恢复3位联系人", confirm(screen));
		assertEquals("3人", text(screen, R.id.local_contacts_num));
		assertEquals(3, phone.contacts.size());
		assertEquals("李四", phone.contacts.get(1).name);
		// Restore keeps each contact's numbers in their backed-up order.
		assertEquals("[13900000002, 02088886666]", phone.contacts.get(1).numbers.toString());
	}

	@Test
	public void emptyPhoneIsNotBackedUpAndAnEmptyCloudIsNotRestored() {
		CzBackUpContactsActivity screen = open();
		assertEquals(screen.getString(R.string.bak_contact_null_ornot), confirm(screen));
		screen.findViewById(R.id.right_swicth).performClick();
		assertEquals("云端没有备份的通讯录", confirm(screen));
		assertEquals(0, phone.contacts.size());
	}
}
