/*
 * Robolectric tests for the profile screen CzUserDataActivity and the screens it opens: name and
 * gender editing, the birthday wheel, avatar picking and cropping, log out, password change and
 * phone change. One BackendServer is started for the whole class; the tests read and change its
 * accounts map, keyed "dialer:" plus the phone number, and read the codes it sends from sentCodes.
 * Each test first calls MeAccount.login(server) and uses the phone number it returns. Rows are
 * opened with open, which clicks the row and builds the screen from the first explicit Intent that
 * next finds. prompt idles the main looper and reads the latest alert dialog.
 */
package com.dorlevel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.start.CzLoginActivity;
import com.gl.v100.AvatarUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.BackendServer;

/** Profile (fields, birthday, avatar, VIP), log out, change of password and of bound phone. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static BackendServer server;

	@BeforeClass
	public static void startBackend() {
		server = Backend.start();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Skips started Intents that have no component, which are implicit ones. It returns the first
	 * explicit Intent, or null once none are left; callers then call getComponent on the result
	 * and fail on null.
	 */
	private static Intent next(Activity a) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
		}
		return i;
	}

	/** Opens the screen a profile row starts. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		Intent i = next(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static String prompt() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown; otherwise it returns the message of
		// the most recent one.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void profileShowsAccountVipAndSavesNameGenderBirthday() {
		String phone = MeAccount.login(server);
		Map<String, String> acc = server.accounts.get("dialer:" + phone);
		// A VIP end far in the future makes the profile report VIP as opened.
		acc.put("vip_time", "2099-12-31 23:59:59");
		ActivityController<CzUserDataActivity> c = Robolectric.buildActivity(CzUserDataActivity.class).setup();
		CzUserDataActivity a = c.get();
		// Waiting for the VIP label means the account reply has been applied before the uid and
		// phone labels are checked.
		Backend.await(() -> text(a, R.id.set_vip_tv).equals(a.getString(R.string.vip_opened)));
		assertEquals(acc.get("uid"), text(a, R.id.set_uid_tv));
		assertEquals(phone, text(a, R.id.set_phone_tv));

		CzUserDataEditorActivity name = open(a, R.id.set_name_ly, CzUserDataEditorActivity.class);
		// The padding is deliberate: the saved name is trimmed to 小王, as the check further down
		// shows.
		type(name, R.id.name_edit, " 小王 ");
		name.findViewById(R.id.name_edit_btn).performClick();
		assertEquals(CzUserDataActivity.class.getName(), next(name).getComponent().getClassName());
		CzUserDataEditorActivity sex = open(a, R.id.set_sex_ly, CzUserDataEditorActivity.class);
		// Tapping the women row saves the choice with no separate button.
		sex.findViewById(R.id.sex_women_rl).performClick();
		// Pausing and resuming the profile is what brings the edited name and gender onto it; the
		// checks that follow rely on this refresh.
		c.pause().resume();
		assertEquals("小王", text(a, R.id.set_name_tv));
		assertEquals(a.getString(R.string.women), text(a, R.id.set_sex_tv));

		// 生日：滚轮选 1990-03-15 确定；再打开时从这个日期开始，取消不改
		a.findViewById(R.id.set_birthday_ly).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.year)).setValue(1990);
		((NumberPicker) d.findViewById(R.id.month)).setValue(3);
		((NumberPicker) d.findViewById(R.id.day)).setValue(15);
		d.findViewById(R.id.custom_dialog_ok).performClick();
		assertEquals("1990-03-15", text(a, R.id.set_birthday_tv));
		// Confirming writes the date both to the label and to jkey_birthday, in year-month-day
		// form with two-digit month and day.
		assertEquals("1990-03-15", SpUtil.getString(a, "jkey_birthday"));
		a.findViewById(R.id.set_birthday_ly).performClick();
		d = ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) d.findViewById(R.id.year);
		// Reopening the wheel starts from the saved date rather than a default.
		assertEquals(1990, year.getValue());
		assertEquals(15, ((NumberPicker) d.findViewById(R.id.day)).getValue());
		year.setValue(2000);
		d.findViewById(R.id.custom_dialog_cancel).performClick();
		// Cancel discards the change to 2000, so the label stays 1990-03-15.
		assertEquals("1990-03-15", text(a, R.id.set_birthday_tv));
	}

	@Test
	public void avatarFromGalleryIsCroppedSavedAndShown() {
		MeAccount.login(server);
		CzUserDataActivity a = Robolectric.buildActivity(CzUserDataActivity.class).setup().get();
		// 相机返回“取消”：不裁切（宿主里没有相机，直接交回它的结果）
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
		}
		// The loop above drains every request started while the screen opened. After a cancelled
		// camera result, the null check therefore shows that no crop request was started.
		a.onActivityResult(CzUserDataActivity.REQUEST_CODE_CAMERA, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		a.findViewById(R.id.set_avatars_ly).performClick();
		// Item 1 of the avatar chooser is the gallery; it starts an ACTION_PICK request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// receiveResult routes the result to onActivityResult with the request code that the pick
		// Intent was started with.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop request is started on the picked image's Uri.
		assertEquals(photo, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(new File(AvatarUtil.getAvatarPath(a)).length() > 0);
		ImageView avatar = (ImageView) a.findViewById(R.id.set_acatars_img);
		// assertSame shows the ImageView shows the very Bitmap returned in the crop result's data
		// extra, while the file at AvatarUtil.getAvatarPath received a copy on disk.
		assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
	}

	@Test
	public void logOutReturnsToLogin() {
		MeAccount.login(server);
		CzUserDataActivity a = Robolectric.buildActivity(CzUserDataActivity.class).setup().get();
		a.findViewById(R.id.user_exit_bt).performClick();
		// Logging out waits for the positive button of the confirm dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CzLoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(SpUtil.getBoolean(a, SpUtil.KEY_LOGGED_OUT, false));
		assertEquals("", SpUtil.getString(a, "jkey_user_password"));
		// Logging out sets the logged-out flag, empties the saved password and finishes the
		// profile after starting the login screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePasswordChecksOldAndConfirmThenNextLoginTakesNewOne() {
		String phone = MeAccount.login(server);
		CzUserDataActivity a = Robolectric.buildActivity(CzUserDataActivity.class).setup().get();
		CzChangePasswordActivity p = open(a, R.id.set_change_pwd_ly, CzChangePasswordActivity.class);
		type(p, R.id.old_pwd_ed, "wrong1");
		type(p, R.id.new_pwd_ed, "newpass1");
		type(p, R.id.new_pwdtwo_ed, "newpass1");
		p.findViewById(R.id.change_pwd_btn).performClick();
		// A wrong old password is answered with change_pwd_errer1.
		assertEquals(p.getString(R.string.change_pwd_errer1), prompt());
		// 第二次输入为空（第65行的错漏：原来只检查了两次新密码）
		type(p, R.id.old_pwd_ed, MeAccount.PASSWORD);
		type(p, R.id.new_pwdtwo_ed, "");
		p.findViewById(R.id.change_pwd_btn).performClick();
		assertEquals(p.getString(R.string.change_pwd_errer2), prompt());
		// The empty confirmation gets change_pwd_errer2, and the server still holds the old
		// password.
		assertEquals(MeAccount.PASSWORD, server.accounts.get("dialer:" + phone).get("password"));

		type(p, R.id.new_pwdtwo_ed, "newpass1");
		p.findViewById(R.id.change_pwd_btn).performClick();
		// The screen finishes only after the change has gone through.
		Backend.await(p::isFinishing);
		assertEquals(p.getString(R.string.change_pwd_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", server.accounts.get("dialer:" + phone).get("password"));
		assertEquals("newpass1", SpUtil.getString(p, "jkey_user_password"));
		// After the change, the old password is refused at login and the new one is accepted.
		assertEquals("账号或密码错误", MeAccount.loginOnScreen(phone, MeAccount.PASSWORD));
		assertEquals(p.getString(R.string.lgoin_success_promt), MeAccount.loginOnScreen(phone, "newpass1"));
	}

	@Test
	public void changePhoneByCodeRefusesWrongCodeThenNextLoginUsesNewPhone() {
		String phone = MeAccount.login(server);
		Map<String, String> acc = server.accounts.get("dialer:" + phone);
		CzUserDataActivity a = Robolectric.buildActivity(CzUserDataActivity.class).setup().get();
		CzChangePhoneActivity c = open(a, R.id.change_phone_ly, CzChangePhoneActivity.class);
		// The header is the binded_phone string followed directly by the current number.
		assertEquals(c.getString(R.string.binded_phone) + phone, text(c, R.id.cz_setpwd_info));
		String newPhone = MeAccount.newPhone();
		type(c, R.id.reg_phonenum, newPhone);
		c.findViewById(R.id.get_code).performClick();
		Backend.await(() -> "验证码已发送到新手机号".equals(ShadowToast.getTextOfLatestToast()));
		// Once the code is sent, the button shows the countdown starting at 30s.
		assertEquals("30s", text(c, R.id.get_code));
		String code = server.sentCodes.get(newPhone);

		// Picks a code that cannot match: if the sent code is 123456 the test types 654321,
		// otherwise 123456.
		type(c, R.id.reg_code, code.equals("123456") ? "654321" : "123456");
		c.findViewById(R.id.cz_regiser_btn).performClick();
		Backend.await(() -> "验证码错误或已失效".equals(prompt()));
		// After the wrong code, the same account map still sits under the old number.
		assertSame(acc, server.accounts.get("dialer:" + phone));

		type(c, R.id.reg_code, code);
		c.findViewById(R.id.cz_regiser_btn).performClick();
		Backend.await(() -> "手机号更换成功".equals(ShadowToast.getTextOfLatestToast()));
		// The same map object is moved to the new number's key and the old key is removed.
		assertSame(acc, server.accounts.get("dialer:" + newPhone));
		assertNull(server.accounts.get("dialer:" + phone));
		assertEquals(newPhone, SpUtil.getString(c, "PREFS_PHONE_NUMBER"));
		assertEquals(CzMainActivity.class.getName(), next(c).getComponent().getClassName());
		// The saved phone is updated, the main screen is started, and login works with the new
		// number and the unchanged password.
		assertEquals(c.getString(R.string.lgoin_success_promt), MeAccount.loginOnScreen(newPhone, MeAccount.PASSWORD));
	}
}
