/*
 * Sets a new password after the code has been checked in CzSmsCodeActivity, which passes the phone
 * number, the code and the mode. The two entries must be non-empty, match each other and be at
 * least 6 characters long. The mode then picks the request: registration (3012) or reset (3042).
 * Both encrypt the password with EncryptUtil and AppConfig.passwordKey. On success the plain
 * password is saved for later logins, and the screen moves to CzRegisterCompletedActivity or
 * CzLoginActivity depending on the reply's flag.
 */
package com.dorlevel.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.EncryptUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.CallApi;
import com.gl.v100.DeviceUtil;
import com.quadalor.R;

import java.util.Hashtable;

public class CzRegisterSetPwdActivity extends CzBaseActivity implements View.OnClickListener {

    private EditText firstPasswordEdit, secondPasswordEdit;
    private Button submitButton;
    /**
     * newPassword is the value handleResult saves once the server confirms.
     */
    private String phoneNumber, verifyCode, newPassword;
    private int requestType;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentLayout(R.layout.cz_setpwd_layout);
        titleText.setText(resources.getString(R.string.cz_set_pwd));
        this.initViews();
        setLeftButtonImage(R.drawable.cz_back_selecter);
	}

	private void initViews() {
		Intent intent = this.getIntent();
		phoneNumber= intent.getStringExtra("phoneNum");
		verifyCode = intent.getStringExtra("verifycode");
		// Falls back to the stored phone number when the extra is missing or empty.
		phoneNumber = TextUtils.isEmpty(phoneNumber) ? SpUtil.getString(context, "PREFS_PHONE_NUMBER") : phoneNumber;
		firstPasswordEdit = (EditText) this.findViewById(R.id.set_pwd_one);
	    secondPasswordEdit = (EditText) this.findViewById(R.id.set_pwd_two);
	    submitButton = (Button) this.findViewById(R.id.cz_setpwd_btn);
	    submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cz_setpwd_btn:
			validateAndSubmit();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, before any click; the default 0 matches no case in submitRequest,
		// so nothing is sent.
		requestType = getIntent().getIntExtra("regorsetpwd", 0);
	}

	/*密码有效性校验*/
	private void validateAndSubmit() {
		String pwd1 = firstPasswordEdit.getText().toString();
	    String pwd2 = secondPasswordEdit.getText().toString();
	    if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
	    	Toast.makeText(context, resources.getString(R.string.setpwd_errer_promt1), Toast.LENGTH_SHORT).show();
	    } else {
	    	// Only the first entry's length is checked; the equality test that follows makes the
	    	// second entry identical.
	    	if (pwd1.length() < 6) {
	    		Toast.makeText(context, resources.getString(R.string.setpwd_errer_promt2), Toast.LENGTH_SHORT).show();
	    	} else {
	    		if (!pwd1.equals(pwd2)) {
	    			Toast.makeText(context, resources.getString(R.string.setpwd_errer_promt3), Toast.LENGTH_SHORT).show();
	    		} else {
	    			submitRequest(pwd1,requestType);
	    			newPassword = pwd1;
	    		}
	    	}
	    }
	}
	
	/*设置密码提交*/
	private void submitRequest(String pwd,int type) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		switch (type) {
		// The two modes use different server field names ("phone"/"password" versus
		// "account"/"passwd"), and only registration sends the device ID and model.
		case 3012:
			String deviceId = DeviceUtil.getDeviceId(context);//获取设备ID
			params.clear();
			params.put("phone", phoneNumber);
			params.put("code", verifyCode);
			params.put("device_id", deviceId);
			params.put("password", EncryptUtil.encrypt(pwd, AppConfig.passwordKey));
			params.put("ptype", android.os.Build.MODEL);
			CallApi.getInstance(context).setRegisterPassword(params, this.handler);
			break;
		case 3042:
			params.clear();
			params.put("account", phoneNumber);
			params.put("code", verifyCode);
			params.put("passwd", EncryptUtil.encrypt(pwd,AppConfig.passwordKey));
			CallApi.getInstance(context).resetPassword(params, this.handler);
			break;
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case CallApi.SUCCESS:
			handleResult(data);
			break;
		case CallApi.FAILED:
			Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/*设置密码回调处理*/
	private void handleResult(Bundle data) {
		// Saved before the flag is checked, so any success reply stores the new password.
		SpUtil.putString(context, "jkey_user_password", newPassword);
		String flag = data.getString("flag");
		if ("action.setregpwd".equals(flag)) {//设置密码成功
			// Registration leads to the completed screen and finishes this one; a reset opens
			// login below without finishing.
			goToActivity(context, CzRegisterCompletedActivity.class);
			finish();
		} else if ("com.kc.logic.reset_pwd".equals(flag)) {//重置密码成功
			goToActivity(context, CzLoginActivity.class);
		}
	}  
}
