/*
 * Robolectric tests for the settings screen opened from the Me tab of the main screen. Row clicks
 * are checked through the intents they start. The update switch is checked by reading it from a
 * second, newly opened settings screen. Log submission runs against a local MiFi device whose
 * address reaches the app through the "mifi_url" system property. The backend server is started
 * once for the class, while @After stops any device and clears the property so tests do not see
 * each other's device.
 */
package com.dorlevel.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.dorlevel.me.CzAboutActivity;
import com.dorlevel.me.CzDisplayPhonoActivity;
import com.dorlevel.netPhone.CzMainActivity;
import com.quadalor.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;
import standin.MifiDevice;

/** Settings (page 3011 from the Me tab): its rows, the auto-update switch, and submitting the MiFi log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static BackendServer server;
	private MifiDevice device;

	@BeforeClass
	public static void startBackend() {
		server = Backend.start();
	}

	@After
	public void stopDevice() {
		if (device != null) {
			device.stop();
		}
		// Cleared after every test, even those that never set it.
		System.clearProperty("mifi_url");
	}

	/** Opens settings from the Me tab's row, as a user does. */
	private static CzSetActivity openSettings() {
		CzMainActivity main = Robolectric.buildActivity(CzMainActivity.class).setup().get();
		// fragments[3] holds the Me tab's view with the settings row.
		main.fragments[3].getView().findViewById(R.id.me_set_layout).performClick();
		Intent next;
		// Discards started intents that have no component until the first explicit one, which is
		// the settings start.
		while ((next = shadowOf(main).getNextStartedActivity()).getComponent() == null) {
		}
		return Robolectric.buildActivity(CzSetActivity.class, next).setup().get();
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreensAndTheUpdateSwitchPersists() {
		CzSetActivity set = openSettings();
		set.findViewById(R.id.dial_set_ly).performClick();
		assertEquals(CzDialSetTypeActivity.class.getName(), started(set));
		set.findViewById(R.id.open_to_layout).performClick();
		assertEquals(CzDisplayPhonoActivity.class.getName(), started(set));
		set.findViewById(R.id.me_about_layout).performClick();
		assertEquals(CzAboutActivity.class.getName(), started(set));

		CheckBox update = (CheckBox) set.findViewById(R.id.set_update_cb);
		assertTrue(update.isChecked());
		// The switch state persists: a freshly built settings screen reads it unchecked.
		update.performClick();
		assertFalse(((CheckBox) openSettings().findViewById(R.id.set_update_cb)).isChecked());
	}

	@Test
	public void submittedLogFromTheDeviceReachesTheServer() throws Exception {
		device = new MifiDevice(0).start();
		System.setProperty("mifi_url", device.address());
		CzSetActivity set = openSettings();
		String confirm = set.getString(R.string.sumit_log_promt);
		set.findViewById(R.id.set_sumitlog_layout).performClick();
		// Clicking the row fetches the log from the device first; the confirm dialog appears only
		// after that.
		Backend.await(() -> confirm.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The first command the device received is this exact JSON request.
		assertEquals("{\"msg\":\"GET\",\"seq\":4294967295}", device.commands.get(0));
		// Confirming uploads the log; the server then records a request starting with
		// "upload_log?".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(() -> "日志提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Locks the request list while streaming it, since the server may append to it from its
		// own threads.
		synchronized (server.requests) {
			assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("upload_log?")));
		}
		// 提交后日志已删除，再次提交时重新从设备取
		assertFalse(set.logState.isReady());
	}

	@Test
	public void unreachableDeviceSaysTheLogCouldNotBeFetched() throws Exception {
		device = new MifiDevice(0).start();
		System.setProperty("mifi_url", device.address());
		// The device is stopped after its address is published, so the app's fetch finds nothing
		// listening and shows the failure toast.
		device.stop();
		device = null;
		CzSetActivity set = openSettings();
		set.findViewById(R.id.set_sumitlog_layout).performClick();
		Backend.await(() -> "下载日志失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.logState.isReady());
	}
}
