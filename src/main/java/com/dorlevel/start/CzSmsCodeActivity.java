/*
 * Handles phone entry and SMS-code checks for both registration (3012) and password reset (3042),
 * with the mode taken from the "regorsetpwd" extra. Both buttons validate the phone number first,
 * then pick the CallApi request and field names for the mode. A receiver registered at creation is
 * given the code field and is unregistered in onDestroy. Replies and countdown ticks share one
 * handler. A successful code request starts a 30-second countdown through delayed self-messages,
 * and a successful check opens CzRegisterSetPwdActivity with the code, phone and mode.
 */
package com.dorlevel.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.util.MySmsReceiver;
import com.gl.v100.CallApi;
import com.gl.v100.PhoneUtil;
import com.quadalor.R;

import java.util.Hashtable;

/**
 * 用户注册验证码页面
 * 
 */
@SuppressLint("NewApi")
public class CzSmsCodeActivity extends CzBaseActivity implements View.OnClickListener {
	
	private EditText phoneEdit, codeEdit;
	private Button getCodeButton, registerButton;
	private String phone, code;
	private int requestType;
	/**
	 * One table is reused for every request, so each request path clears it before filling.
	 */
	Hashtable<String, String> params;
	private MySmsReceiver smsReceiver;
	
	 /** 获取验证码的总时间 */
    private final int countdownTotal = 30;
    /** 当前剩余秒数 */
    private int countdown = countdownTotal;
    /**
     * Handled in the same switch as CallApi.SUCCESS and FAILED, so it must differ from both.
     */
    private final int countdownMessage = 1001;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_register_setpwd_layout);
		setLeftButtonImage(R.drawable.cz_back_selecter);
		this.initViews();

	}

	private void initViews() {
		params = new Hashtable<String, String>();
		getCodeButton = (Button) this.findViewById(R.id.get_code);
		registerButton = (Button) this.findViewById(R.id.cz_regiser_btn);
		phoneEdit = (EditText) this.findViewById(R.id.reg_phonenum);
		codeEdit = (EditText) this.findViewById(R.id.reg_code);
		// The receiver is given the code field; this registration is paired with
		// unregisterReceiver in onDestroy.
		registerReceiver(smsReceiver = new MySmsReceiver(codeEdit), new IntentFilter(MySmsReceiver.SMS_RECEIVED_ACTION));

		getCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone is read and validated on every click of either button; an invalid number shows
		// a toast and sends nothing.
		phone = phoneEdit.getText().toString();
		if (checkPhone(phone)) {
			switch (v.getId()) {
			case R.id.get_code://获取验证码事件
				requestCode(requestType);
				break;
			case R.id.cz_regiser_btn://提交验证码事件
				submitCode(requestType);
				break;
			}
		}
	}

	/*手机号校验*/
	public boolean checkPhone(String phoneNum) {
		boolean flag = false;
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(context, resources.getString(R.string.intput_phone_errer1), Toast.LENGTH_SHORT).show();
		} else {
			if (PhoneUtil.isPhoneNumber(phoneNum)) {
				flag = true;
			} else {
				Toast.makeText(context, resources.getString(R.string.intput_phone_errer2), Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume, so clicks use the launch mode; any value other than 3012 gets the
		// reset title.
		requestType = getIntent().getIntExtra("regorsetpwd", 0);
		if (requestType == 3012) {
			titleText.setText(resources.getString(R.string.cz_register));
		} else {
			titleText.setText(resources.getString(R.string.cz_reset_pwd));
		}
	}

	 /** 提交服务器进行验证 */
	public void submitCode(int type) {
		code = codeEdit.getText().toString();
		switch (type) {
		case 3012://注册时提交验证码
			params.clear();
			params.put("code", code);
			params.put("phone", phone);
			CallApi.getInstance(context).checkRegisterCode(params, this.handler);
			break;
		case 3042://密码找回时提交验证码
			params.clear();
			params.put("account", phone);
			params.put("code", code);
			CallApi.getInstance(context).checkResetCode(params, this.handler);
			break;
		}
	}
	
	/*获取验证码*/
	public void requestCode(int type) {
		params.clear();
		switch (type) {
		case 3012:
			params.put("phone", phone);
			params.put("type", "0");
			CallApi.getInstance(context).getRegisterCode(params, this.handler);
			break;
		case 3042:
			params.put("account", phone);
			CallApi.getInstance(context).applyResetPassword(params, this.handler);
			break;
		}
	}
	
	@Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        switch (msg.what) {
        case countdownMessage:
            // Trace: handleResult shows 30s and posts the first tick after 1 s; ticks show 29 down
            // to 1, and the tick that finds 1 re-enables the button and resets the count to 30.
            if (countdown > 1) {
                countdown--;
                getCodeButton.setText(Html.fromHtml(resources.getString(R.string.getting_code) + "<font color=#FF6600>(" + countdown + "s)</font>"));
                handler.sendEmptyMessageDelayed(countdownMessage, 1000);
            } else {
                getCodeButton.setClickable(true);
                getCodeButton.setText(resources.getString(R.string.get_code));
                countdown = countdownTotal;
            }
            break;
        case CallApi.SUCCESS:
            handleResult(data);
            break;
        case CallApi.FAILED:
            Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
            break;
        }
    }
	
	 /** 验证码发送后的回调处理 */
    private void handleResult(Bundle data) {
        String flag = data.getString("flag");
        // Only this flag disables the button and starts the countdown.
        if (flag.equals("com.kc.logic.reset_pwd_apply")) {
            Toast.makeText(context, data.getString("reason"), Toast.LENGTH_SHORT).show();
            getCodeButton.setClickable(false);
            getCodeButton.setText(Html.fromHtml(resources.getString(R.string.getting_code) + "<font color=#FF6600>(" + countdown + "s)</font>"));
            handler.sendEmptyMessageDelayed(countdownMessage, 1000);
        } else if (flag.equals("action.RegisterValidation")) {
            Intent intent = new Intent(context, CzRegisterSetPwdActivity.class);
            // Forwards the code read in submitCode, the one the server just accepted.
            intent.putExtra("verifycode", code);
            intent.putExtra("phoneNum", phone);
            intent.putExtra("regorsetpwd", 3012);
            startActivity(intent);
        } else if (flag.equals("com.kc.logic.reset_pwd_check")) {
            Intent intent = new Intent(context, CzRegisterSetPwdActivity.class);
            intent.putExtra("verifycode", code);
            intent.putExtra("phoneNum", phone);
            intent.putExtra("regorsetpwd", 3042);
            startActivity(intent);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initViews.
		unregisterReceiver(smsReceiver);
	}

}
