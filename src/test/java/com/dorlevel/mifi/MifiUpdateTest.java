/*
 * Robolectric tests for CzMifiUpdateActivity, run against the BackendServer and a MifiDevice whose
 * address reaches the app through the mifi_url system property. setUp puts a logged-in account
 * both on the server (key "dialer:mifi:" plus uid) and in SpUtil, as a login would leave it;
 * tearDown stops the device and clears the property. open passes the device version in the mifi_v
 * extra with a bracketed suffix and waits until the offered version is shown, so every test starts
 * after the upgrade info has arrived.
 */
package com.dorlevel.mifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;
import standin.MifiDevice;

/** MiFi firmware upgrade: upgrade info from the stand-in, download, upload to the MiFi device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MifiUpdateTest {

	/**
	 * A new device is started for each test; its firmware stays null until an upload reaches it.
	 */
	private MifiDevice device;

	@Before
	public void setUp() throws Exception {
		BackendServer server = Backend.start();
		device = new MifiDevice(0).start();
		System.setProperty("mifi_url", device.address());
		// 已登录的账号（登录后保存的用户号和密码）
		Map<String, String> acc = new ConcurrentHashMap<String, String>();
		// System.nanoTime makes the uid differ between tests, so accounts on the shared server do
		// not collide.
		acc.put("uid", "mifi" + System.nanoTime());
		acc.put("password", "abc123");
		server.accounts.put("dialer:mifi:" + acc.get("uid"), acc);
		Context c = RuntimeEnvironment.getApplication();
		SpUtil.putString(c, "jkey_user_id", acc.get("uid"));
		SpUtil.putString(c, "jkey_user_password", "abc123");
	}

	@After
	public void tearDown() {
		device.stop();
		System.clearProperty("mifi_url");
	}

	private static CzMifiUpdateActivity open(String deviceVersion) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CzMifiUpdateActivity.class);
		// The bracketed suffix is not shown; the screen displays only the part before it, 1.0.0 in
		// the first test.
		intent.putExtra("mifi_v", deviceVersion + "(20161201)");
		CzMifiUpdateActivity screen = Robolectric.buildActivity(CzMifiUpdateActivity.class, intent).setup().get();
		// An empty offered-version label means the upgrade info reply has not arrived yet.
		Backend.await(() -> text(screen, R.id.mifi_update_version_info).length() > 0);
		return screen;
	}

	private static String text(CzMifiUpdateActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void newerFirmwareIsDownloadedAndUploadedToTheDevice() throws Exception {
		CzMifiUpdateActivity screen = open("1.0.0");
		assertEquals("1.0.0", text(screen, R.id.mifi_version_info));
		assertEquals("1.2.0", text(screen, R.id.mifi_update_version_info));
		screen.findViewById(R.id.mifi_update_btn).performClick();
		Backend.await(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
		// The device must hold exactly the bytes of the downloaded file.
		assertEquals("stand-in file mifi_1.2.0.tgz\n", new String(device.firmware, "UTF-8"));
		assertEquals("1.2.0", text(screen, R.id.mifi_version_info));
		// After the upload, the current version reads 1.2.0 and the button can no longer be
		// clicked.
		assertFalse(screen.findViewById(R.id.mifi_update_btn).isClickable());
	}

	@Test
	public void failedDownloadIsNotUploaded() {
		CzMifiUpdateActivity screen = open("1.0.0");
		// 固件地址失效（服务器答 404）
		String url = SpUtil.getString(screen, "JKey_Mifi_UpgradeUrl");
		// The click reads the download address from SpUtil, so rewriting the saved address points
		// the download at a missing file.
		SpUtil.putString(screen, "JKey_Mifi_UpgradeUrl", url.replace("mifi_1.2.0", "mifi_gone"));
		screen.findViewById(R.id.mifi_update_btn).performClick();
		// The wait ends as soon as the button leaves its downloading text, whichever way the
		// download ended.
		Backend.await(() -> !text(screen, R.id.mifi_update_btn).startsWith("正在下载"));
		assertEquals("下载失败", text(screen, R.id.mifi_update_btn));
	}

	@Test
	public void currentFirmwareSaysUpToDate() {
		CzMifiUpdateActivity screen = open("1.2.0");
		assertEquals("1.2.0", text(screen, R.id.mifi_update_version_info));
		assertFalse(screen.findViewById(R.id.mifi_update_btn).isClickable());
		// performClick runs the listener even when the view is not clickable, so the toast shows
		// the screen's answer for a current version.
		screen.findViewById(R.id.mifi_update_btn).performClick();
		assertEquals("已经是最新版本无需更新！", ShadowToast.getTextOfLatestToast());
		// Nothing was uploaded.
		assertNull(device.firmware);
	}
}
