/*
 * Tests the about screen and the screens it links to, against the Backend server's upgrade reply.
 * about sets the app's version, clears the stored upgrade URL to a marker, builds CzAboutActivity
 * and waits until the reply has replaced the marker and the "new" mark agrees with it. open clicks
 * a row and builds whichever activity that row started. Because AppConfig.versionName is static
 * and about overwrites it, setUp saves it and tearDown restores it around every test.
 */
package com.dorlevel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevel.softphone.CzCallBackActivity;
import com.gl.v100.AppConfig;
import com.gl.v100.SpUtil;
import com.gl.v100.StorageUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quadalor.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;

/** 关于（版本、检查更新、下载新版本）、联系我们、二维码下载、关注微信公众号 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Rebuilt before every test, unlike the class-wide fields in the other tests.
	 */
	private BackendServer server;
	/**
	 * The value to restore in tearDown; without it, later tests would run with the version set by
	 * about.
	 */
	private String versionName;

	@Before
	public void setUp() {
		server = Backend.start();
		versionName = AppConfig.versionName;
	}

	@After
	public void tearDown() {
		AppConfig.versionName = versionName;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the screen a row starts (ignoring intents without a component). */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		Intent i;
		// Drops intents that name no component. If the row started nothing with a component, i is
		// null and the assertion below throws.
		while ((i = shadowOf(from).getNextStartedActivity()) != null && i.getComponent() == null) {
		}
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The about page after the upgrade reply: the "new" mark shows when the server has a newer version. */
	private CzAboutActivity about(String appVersion) {
		AppConfig.versionName = appVersion;
		// "?" is a marker: the first wait passes only once the upgrade reply has written something
		// else there.
		SpUtil.putString(RuntimeEnvironment.getApplication(), "JKey_UpgradeUrl", "?");
		CzAboutActivity a = Robolectric.buildActivity(CzAboutActivity.class).setup().get();
		Backend.await(() -> !"?".equals(SpUtil.getString(a, "JKey_UpgradeUrl")));
		// The rule under test: a stored upgrade URL longer than five characters shows the mark,
		// and anything shorter, such as the empty string stored when no upgrade is offered, hides
		// it.
		Backend.await(() -> a.findViewById(R.id.update_new_hint).getVisibility()
				== (SpUtil.getString(a, "JKey_UpgradeUrl").length() > 5 ? View.VISIBLE : View.GONE));
		return a;
	}

	@Test
	public void aboutFindsNewVersionAndDownloadsIt() throws Exception {
		// A version of "1.0" is older than the one the server offers, so the mark and the upgrade
		// dialog appear.
		CzAboutActivity a = about("1.0");
		assertTrue(text(a, R.id.version_number).startsWith(a.getString(R.string.version_number)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.update_new_hint).getVisibility());

		a.findViewById(R.id.update_new_version).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("1. 优化通话质量\n2. 修复已知问题", ((TextView) d.findViewById(R.id.update_info)).getText().toString());
		d.findViewById(R.id.update_immediately_btn).performClick();
		// The download is saved under the storage root's download folder, named from the offered
		// version.
		File apk = new File(StorageUtil.getRootPath() + "download" + File.separator + "dialer_1.1.apk");
		// Waits until the file exists and is non-empty, because the download runs off the main
		// thread.
		Backend.await(() -> apk.exists() && apk.length() > 0);
		assertEquals("stand-in file dialer_1.1.apk\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// peek waits without taking the intent; the next line then takes it.
		Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void currentVersionHasNoMarkAndSaysUpToDate() throws Exception {
		// Using the server's own version as the app version makes the reply offer no upgrade, so
		// an empty URL is stored.
		CzAboutActivity a = about(server.data.getJSONObject("dialer").getJSONObject("upgrade").getString("version"));
		assertEquals("", SpUtil.getString(a, "JKey_UpgradeUrl"));
		assertEquals(View.GONE, a.findViewById(R.id.update_new_hint).getVisibility());
		a.findViewById(R.id.update_new_version).performClick();
		assertEquals("您的" + AppConfig.productName + "版本已是最新版本，无需升级！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactUsCopiesWeChatIdAndCallsServicePhone() {
		CzContactUsActivity c = open(about("1.0"), R.id.contact_us, CzContactUsActivity.class);
		assertEquals("4000000000", text(c, R.id.kf_phone));
		assertEquals("10000", text(c, R.id.kf_qq_tv));

		c.findViewById(R.id.weixin_code_rl).performClick();
		ClipboardManager clip = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("cz_dialer", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// The confirm button after copying tries to open the messaging app. None is installed
		// under Robolectric, so a toast says so.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		c.findViewById(R.id.kf_qq_rl).performClick();
		assertEquals("10000", clip.getPrimaryClip().getItemAt(0).getText().toString());

		c.findViewById(R.id.kf_phone_rl).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// On the call dialog, the negative button dials through the system dialer, while the
		// positive button calls in-app through CzCallBackActivity.
		call.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		c.findViewById(R.id.kf_phone_rl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent inApp = shadowOf(c).getNextStartedActivity();
		assertEquals(CzCallBackActivity.class.getName(), inApp.getComponent().getClassName());
		assertEquals("4000000000", inApp.getStringExtra("callNumber"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrCodePageDrawsShareLinkWithIcon() throws Exception {
		CzQrCodeDownloadActivity q = open(about("1.0"), R.id.scann_qr_code, CzQrCodeDownloadActivity.class);
		Bitmap qr = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.qrcode_down_img)).getDrawable()).getBitmap();
		assertEquals(300, qr.getWidth());
		// 300 × 300 = 90,000 pixels are copied out and decoded with ZXing. The result must be the
		// app's wap_url string.
		int[] px = new int[300 * 300];
		qr.getPixels(px, 0, 300, 0, 0, 300, 300);
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, px)));
		assertEquals(q.getString(R.string.wap_url), new QRCodeReader().decode(bits).getText());
		// 中间是图标
		Bitmap icon = ((BitmapDrawable) q.getResources().getDrawable(R.drawable.icon)).getBitmap();
		// (150, 150) is the centre of the 300-pixel code, where the icon's centre pixel must
		// appear.
		assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), qr.getPixel(150, 150));
	}

	@Test
	public void weChatPageSavesQrCodeAndOpensWeChat() {
		CzFocusWeChatIDActivity w = Robolectric.buildActivity(CzFocusWeChatIDActivity.class).setup().get();
		w.findViewById(R.id.btn_nav_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView items = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		assertNotNull(items);
		// Item 0 of the menu saves the QR image. The toast ends with the saved path, and that file
		// must be non-empty.
		items.getAdapter().getView(0, null, items).findViewById(R.id.pop_item_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith("二维码已保存到"));
		assertTrue(new File(saved.substring("二维码已保存到".length())).length() > 0);
		// Item 1 opens the messaging app, which is absent here.
		items.getAdapter().getView(1, null, items).findViewById(R.id.pop_item_layout).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
	}
}
