/*
 * Click handler for the voice verification code. It strips spaces from the entered phone number
 * and stores it on the activity. A number under 11 characters is refused with a toast; otherwise a
 * confirm dialog is shown, and only its positive button requests the voice callback.
 */
package com.quadalor.activity.sildingscreen;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/** 获取语音验证码（先确认） */
public class GetCodeClickListener implements View.OnClickListener {
	private final KcWelcomeNewRegisterActivity act;

	public GetCodeClickListener(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.phoneNumber = act.phoneEditText.getText().toString().replaceAll(" ", "");
		// Only the length is checked. "138 0000 000" becomes 10 characters and is refused, while
		// any 11 characters pass.
		if (act.phoneNumber.length() < 11) {
			act.mToast.show("请输入手机号", Toast.LENGTH_SHORT);
			return;
		}
		KcWelcomeNewRegisterActivity.showVoiceDialog(act, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				KcWelcomeNewRegisterActivity.requestVoiceCallback(act);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
