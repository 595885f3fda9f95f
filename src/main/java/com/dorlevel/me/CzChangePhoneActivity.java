/*
 * Changes the bound phone in two steps linked by the phoneNumber field. requestCode captures and
 * checks the typed number, then sends it with the encoded stored password. A success flagged
 * "com.vs.change_pohne" disables the code button and starts a 30-step countdown driven by repeated
 * delayed COUNTDOWN_WHAT messages. submitCode then sends the typed code with the captured number,
 * not the current box text. A success flagged "com.vs.change_pohne_two" stores the new number and
 * opens a link. The code must therefore be requested before submitting.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.AppUtil;
import com.gl.v100.CallApi;
import com.gl.v100.DialogUtil;
import com.gl.v100.PasswordUtil;
import com.gl.v100.PhoneUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.util.Hashtable;

/**
 * 改变手机页面
 * 
 */
public class CzChangePhoneActivity extends CzBaseActivity implements
		View.OnClickListener {
	private EditText phoneEdit;// 手机号码输入框
	private EditText codeEdit;// 验证码输入框
	private Button getCodeButton, registerButton;// 获取验证码，提交按钮
	private TextView infoText;// 绑定手机提示文字
	/**
	 * Set only by requestCode, so editing the box after requesting a code does not change the
	 * number submitted.
	 */
	private String phoneNumber;// 手机号码
	private final int COUNTDOWN_TOTAL = 30;
	/**
	 * Counts down from COUNTDOWN_TOTAL and is reset to it when the countdown ends.
	 */
	private int countdown = COUNTDOWN_TOTAL;
	private final int COUNTDOWN_WHAT = 1001;// 倒计时handler

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_register_setpwd_layout);
		titleText.setText(resources.getString(R.string.change_phone));
		setLeftButtonImage(R.drawable.cz_back_selecter);

		initViews();
	}

	private void initViews() {
		infoText = (TextView) findViewById(R.id.cz_setpwd_info);
		phoneEdit = (EditText) findViewById(R.id.reg_phonenum);
		phoneEdit.setHint(resources.getString(R.string.bind_phone_hint));
		codeEdit = (EditText) findViewById(R.id.reg_code);
		getCodeButton = (Button) findViewById(R.id.get_code);
		registerButton = (Button) findViewById(R.id.cz_regiser_btn);
		findViewById(R.id.cz_chagephone_promt).setVisibility(View.VISIBLE);

		registerButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		// 显示已经绑定的手机号码
		infoText.setVisibility(View.VISIBLE);
		infoText.setText(resources.getString(R.string.binded_phone)
				+ SpUtil.getString(context,
						"PREFS_PHONE_NUMBER"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			requestCode();
			break;
		case R.id.cz_regiser_btn:
			submitCode();
			break;
		}
	}

	/**
	 * 提交验证码，更换绑定手机
	 */
	private void submitCode() {

		String code = codeEdit.getText().toString();
		// An empty phoneNumber means no code was requested yet.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phoneNumber)) {
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.bind_phone_error1));
			return;
		}

		// Codes shorter than four characters are rejected before the number is checked.
		if (code.length() < 4) {
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.bind_phone_error2));
		} else if (!PhoneUtil.isPhoneNumber(phoneNumber)) {// 电话号码校验
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.intput_phone_errer2));
		} else {

			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("code", code);
			params.put("phone", phoneNumber);
			CallApi.getInstance(context).changePhone(params, handler);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case COUNTDOWN_WHAT:
			// Trace: the button starts at "30s", and each tick lowers it by one down to "1s". The
			// tick after that re-enables the button and resets countdown to 30, about 30 seconds
			// in all.
			if (countdown > 1) {
				countdown--;
				getCodeButton.setText(countdown + "s");
				handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
			} else {
				getCodeButton.setClickable(true);
				getCodeButton.setBackgroundResource(R.drawable.cz_btn_selecter);
				getCodeButton.setText(resources.getString(R.string.get_code));
				countdown = COUNTDOWN_TOTAL;
			}
			break;
		case CallApi.SUCCESS:
			handleResult(msg.getData());
			break;
		case CallApi.FAILED:
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					msg.getData().getString("reason"));
			break;
		default:
			break;
		}
	}

	private void handleResult(Bundle bundle) {
		String flag = bundle.getString("flag");
		if ("com.vs.change_pohne".equals(flag)) {// 请求验证码
			// Disabling clicks during the countdown blocks new code requests until it ends.
			getCodeButton.setClickable(false);
			getCodeButton.setText(countdown + "s");
			getCodeButton
					.setBackgroundResource(R.drawable.btn_shape_noclick_bg_select);
			handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
			Toast.makeText(context, bundle.getString("reason"),
					Toast.LENGTH_SHORT).show();
		} else if ("com.vs.change_pohne_two".equals(flag)) {// 绑定手机
			// Saving the number makes the bound-number line read the new value the next time this
			// screen opens.
			SpUtil.putString(
					context,
					"PREFS_PHONE_NUMBER",
					phoneNumber);
			Toast.makeText(context, bundle.getString("reason"),
					Toast.LENGTH_SHORT).show();
			AppUtil.openLink(context, "0000", null);
		}
	}

	/**
	 * 请求验证码
	 */
	private void requestCode() {
		// Stored before validation; the same value is reused by submitCode.
		phoneNumber = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber) || !PhoneUtil.isPhoneNumber(phoneNumber)) {
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.intput_phone_errer2));
			return;
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		String password = SpUtil.getString(context,
				"jkey_user_password");
		// The stored password is sent through PasswordUtil.encode, not sent as stored.
		password = PasswordUtil.encode(password);
		params.put("passwd", password);
		params.put("new_phone", phoneNumber);
		CallApi.getInstance(context).requestChangePhoneCode(params, handler);
	}

}
