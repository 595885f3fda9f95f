/*
 * Changes the user's password. onClick checks, in order: the old password matches the stored one,
 * both new fields are non-empty, the new password has at least six characters, and the two new
 * entries match. The first failing check shows a prompt and stops. It then sends both passwords,
 * encrypted with AppConfig.passwordKey, through CallApi.changePassword. The plain new password is
 * kept in a field so that handleMessage can store it, refresh the login and close on SUCCESS;
 * FAILED shows the server's reason.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.ClearEditText;
import com.gl.v100.AppConfig;
import com.gl.v100.CallApi;
import com.gl.v100.DialogUtil;
import com.gl.v100.EncryptUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.util.Hashtable;

/**
 * 改变密码页面
 * 
 */
public class CzChangePasswordActivity extends CzBaseActivity implements
		View.OnClickListener {

	private ClearEditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
	private Button changeButton;
	/**
	 * Holds the last submitted new password; read only when the SUCCESS reply is handled.
	 */
	private String newPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_change_password);
		setLeftButtonImage(R.drawable.cz_back_selecter);
		titleText.setText(resources.getString(R.string.user_change_pwd_tv));

		initViews();
	}

	private void initViews() {
		oldPwdEdit = (ClearEditText) findViewById(R.id.old_pwd_ed);
		newPwdEdit = (ClearEditText) findViewById(R.id.new_pwd_ed);
		confirmPwdEdit = (ClearEditText) findViewById(R.id.new_pwdtwo_ed);
		changeButton = (Button) findViewById(R.id.change_pwd_btn);
		// 按钮
		changeButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// changeButton is the only view registered with this listener, so no view id is checked.
		String oldPassword = oldPwdEdit.getText().toString();
		String newPassword = newPwdEdit.getText().toString();
		String confirmPassword = confirmPwdEdit.getText().toString();

		// 校验原密码是否正确
		if (!SpUtil.getString(context, "jkey_user_password").equals(oldPassword)) {
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.change_pwd_errer1));
			return;
		}
		// 新密码校验
		if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.change_pwd_errer2));
			return;
		}

		// For example, "12345" (five characters) is rejected here and "123456" passes.
		if (newPassword.length() < 6) {
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.change_pwd_errer4));
			return;
		}

		if (!newPassword.equals(confirmPassword)) {
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					resources.getString(R.string.change_pwd_errer3));
			return;
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("old_passwd", EncryptUtil.encrypt(oldPassword, AppConfig.passwordKey));
		params.put("new_passwd", EncryptUtil.encrypt(newPassword, AppConfig.passwordKey));
		CallApi.getInstance(context).changePassword(params, handler);
		// The local variable shadows this field, so "this." is needed for handleMessage to see the
		// submitted value.
		this.newPassword = newPassword;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case CallApi.SUCCESS:
			// The stored password is replaced before refreshLogin runs, and finish closes the
			// screen only after both steps.
			SpUtil.putString(context, "jkey_user_password",
					newPassword);
			Toast.makeText(context,
					resources.getString(R.string.change_pwd_sucess),
					Toast.LENGTH_LONG).show();
			CallApi.getInstance(context).refreshLogin();
			finish();
			break;

		case CallApi.FAILED:
			DialogUtil.getInstance().showPrompt(this, R.string.prompt,
					msg.getData().getString("reason"));
			break;
		default:
			break;
		}
	}
}
