/*
 * Runs the login screen: it checks the typed account and password, sends a login request through
 * CallApi, and handles the reply in handleMessage on this activity's handler. The sign-up link and
 * the forgot-password link both open CzSmsCodeActivity. They pass a mode in the "regorsetpwd"
 * extra (3012 for registration, 3042 for reset), and that screen and CzRegisterSetPwdActivity read
 * the mode to choose their requests. A successful login stores the typed password, opens
 * CzMainActivity and closes every activity registered with CzApplication.
 */
package com.dorlevel.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.application.CzApplication;
import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.netPhone.CzMainActivity;
import com.gl.v100.PasswordUtil;
import com.gl.v100.NetUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.CallApi;
import com.quadalor.R;

import java.util.Hashtable;

public class CzLoginActivity extends CzBaseActivity implements View.OnClickListener {

	private Button loginButton;
	private LinearLayout registerLayout;
	private TextView forgetPwdView;
	private EditText accountEdit,passwordEdit;
	/**
	 * Kept as fields because handleMessage runs after the request returns and still needs the
	 * typed password to store it.
	 */
	private String account,password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_login_layout);
		titleText.setText(resources.getString(R.string.cz_login));//设置标题
		this.initViews();//初始化UI
		// Registering here lets finishAll, called after a successful login, close this screen as
		// well.
		CzApplication.getInstance().addActivity(this);//添加引用
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		
		accountEdit = (EditText) this.findViewById(R.id.login_uid_tv);
		passwordEdit = (EditText) this.findViewById(R.id.login_pwd_tv);
		loginButton = (Button) this.findViewById(R.id.cz_login_btn);
		registerLayout = (LinearLayout) this.findViewById(R.id.to_register_ll);
		forgetPwdView = (TextView) this.findViewById(R.id.to_forget_pwd_tv);
		
		String phone = SpUtil.getString(context, "PREFS_PHONE_NUMBER");//获取手机号
		// Prefills only when the stored number is longer than 5 characters; shorter values leave
		// the account field blank.
		if (phone.length() > 5) {
			accountEdit.setText(phone);
		}
		
		loginButton.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.cz_login_btn:
			submitLogin();
			break;
		case R.id.to_register_ll:
			intent = new Intent(context, CzSmsCodeActivity.class);
			// 3012 makes CzSmsCodeActivity run the registration flow; 3042 below makes it run the
			// password-reset flow.
			intent.putExtra("regorsetpwd", 3012);
			startActivity(intent);
			break;
		case R.id.to_forget_pwd_tv:
			intent = new Intent(context,CzSmsCodeActivity.class);
			intent.putExtra("regorsetpwd", 3042);
			startActivity(intent);
			break;
		}
	}
	
	/*登录校验*/
	private void submitLogin() {
		account = accountEdit.getText().toString();
		password = passwordEdit.getText().toString();
		// Empty fields are checked before length, so an empty password gets the first message, not
		// the "too short" one.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			Toast.makeText(context, resources.getString(R.string.login_errer_promt1), Toast.LENGTH_SHORT).show();
		} else {
			if (password.length() < 6) {
				Toast.makeText(context, resources.getString(R.string.login_errer_promt2), Toast.LENGTH_SHORT).show();
			} else {
				String netmode = NetUtil.getNetMode();//获取网络模式
				Hashtable<String, String> params = new Hashtable<String, String>();
				// Strips the prefix only when the account starts with it: "+86123456" becomes
				// "123456", while "12+86" is sent unchanged.
				int prefixIndex = account.indexOf("+86");
				if (prefixIndex == 0) {
					account = account.substring(3, account.length());
				}
				
				params.put("account", account);
				// Only the request carries the encoded form; the success handler stores the plain
				// typed text.
				params.put("passwd", PasswordUtil.encode(password));
				params.put("netmode", netmode);
				params.put("ptype", android.os.Build.MODEL);
				// The dialog is dismissed at the start of handleMessage for every reply, success
				// or failure.
				showLoadingDialog(resources.getString(R.string.on_login));
				CallApi.getInstance(context).login(params, this.handler);
			}
		}
	}
	
	   @Override
	    protected void handleMessage(Message msg) {
	        dismissLoadingDialog();
	        Bundle data = msg.getData();
	        String flag = data.getString("flag");
	        switch (msg.what) {
	        case CallApi.SUCCESS:
	            if (flag.equals("action.login")) {
	                SpUtil.putString(context, "jkey_user_password", password);
	                // Starts the main screen before finishAll, so the app still has a screen once
	                // the registered activities close.
	                goToActivity(context, CzMainActivity.class);
	                CzApplication.getInstance().finishAll();
	                Toast.makeText(context, resources.getString(R.string.lgoin_success_promt), Toast.LENGTH_SHORT).show();
	            }
	            break;
	        case CallApi.FAILED:
	            Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
	            // A failed login clears any stored password.
	            SpUtil.putString(context, "jkey_user_password", "");
	            break;
	        }
	    }

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
