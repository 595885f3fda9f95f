/*
 * Click handler for the register button that picks one of three flows from the activity's state.
 * When the phone field is hidden, it sends the uplink broadcast, shows the loading text and starts
 * the wait thread without any number. Otherwise the typed number must have at least 11 characters.
 * Then the mt flag or a bindType of "mt" starts the server-sent flow, and anything else needs a
 * non-empty voice code before the voice register thread starts.
 */
package com.quadalor.activity.sildingscreen;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * 注册：号码框不显示时为短信上行（mo/auto），mt 方式等服务器下发，其他为语音验证码注册。
 */
public class RegisterClickListener implements View.OnClickListener {
	private final KcWelcomeNewRegisterActivity act;

	public RegisterClickListener(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		if (act.phoneEditText.getVisibility() != View.VISIBLE) {
			Intent intent = new Intent("com.sangcall.moregister");
			intent.putExtra("packname", act.getPackageName());
			intent.putExtra("type", "reg");
			act.sendBroadcast(intent);
			KcWelcomeNewRegisterActivity.showLoading(act, "话费领取中，请稍后(30)");
			act.startRegisterThread();
			return;
		}
		act.phoneNumber = act.phoneEditText.getText().toString().replaceAll(" ", "");
		if (act.phoneNumber.length() < 11) {
			act.mToast.show("请输入手机号", Toast.LENGTH_SHORT);
		} else if (act.isMtRegister || "mt".equals(act.bindType)) {
			// The receiver is registered before the thread starts, and the thread is what sends
			// the mt_reg request, so the server's answer has a listener.
			KcWelcomeNewRegisterActivity.registerLogicReceiver(act);
			KcWelcomeNewRegisterActivity.showLoading(act, "注册领取中，请稍候 ...(30)");
			act.startRegisterThread();
		} else {
			act.verifyCode = act.codeEditText.getText().toString().trim();
			if (act.verifyCode.length() == 0) {
				act.mToast.show("请输入验证码", Toast.LENGTH_SHORT);
			} else {
				act.startVoiceRegisterThread();
			}
		}
	}
}
