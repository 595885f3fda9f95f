/*
 * Click handler that posts the activity's msgShowMo message to its handler. The switch of
 * registration mode happens in that handler.
 */
package com.quadalor.activity.sildingscreen;

import android.view.View;

/** 切换到短信上行注册（msgShowMo） */
public class MoTitleClickListener implements View.OnClickListener {
	private final KcWelcomeNewRegisterActivity act;

	public MoTitleClickListener(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.mBaseHandler.sendEmptyMessage(act.msgShowMo);
	}
}
