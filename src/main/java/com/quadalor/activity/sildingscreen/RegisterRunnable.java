/*
 * Worker that drives the wait for SMS registration. It clears the failure flag and resets the
 * countdown, and sends the mt_reg request only when the phone field is visible. It then polls the
 * stored phone number once a second. A stored number posts msgMtSuccess, and a failure flag set
 * elsewhere ends the loop early.
 */
package com.quadalor.activity.sildingscreen;

import android.os.Build;
import android.view.View;

import com.quadalor.base.KcUserConfig;
import com.quadalor.service.KcCoreService;

import java.util.Hashtable;

/**
 * 短信注册：mt 方式先请求服务器下发（应答 com.kc.logic.register），然后 30 秒内等号码存入。
 * 成功 msgMtSuccess；mt 超时转短信上行 msgShowMo；失败 msgRegError。
 */
public class RegisterRunnable implements Runnable {
	private final KcWelcomeNewRegisterActivity act;

	public RegisterRunnable(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		boolean mt = act.phoneEditText.getVisibility() == View.VISIBLE;
		// The flag is cleared before the request so that a failure left over from an earlier
		// attempt does not end this loop at once.
		KcWelcomeNewRegisterActivity.clearLogicRegisterFailed(act);
		KcWelcomeNewRegisterActivity.resetCountdown(act);
		if (mt) {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("phone", act.phoneNumber);
			params.put("device_id", KcCoreService.getMacAddress(act.mContext));
			params.put("ptype", Build.MODEL);
			KcCoreService.requstServiceMethod(act.mContext, "account/mt_reg", params, "com.kc.logic.register", "key");
		}
		act.mBaseHandler.sendEmptyMessage(mt ? 101 : 103);
		try {
			for (int i = 0; i < 30 && !act.logicRegisterFailed; i++) {
				if (KcUserConfig.getDataString(act.mContext, "PREFS_PHONE_NUMBER").length() > 0) {
					act.mBaseHandler.sendEmptyMessage(act.msgMtSuccess);
					return;
				}
				// Worst case is about 30 seconds: 30 checks, one second apart.
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If the failure flag is set, nothing is posted here. Otherwise a timeout or interrupt
		// falls back to msgShowMo for the mt flow or msgRegError for uplink.
		if (!act.logicRegisterFailed) {
			act.mBaseHandler.sendEmptyMessage(mt ? act.msgShowMo : act.msgRegError);
		}
	}
}
