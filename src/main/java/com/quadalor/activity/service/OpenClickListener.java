/*
 * Click handler for opening call display that shows a confirm dialog first. The positive button
 * sends the "open" operation and the negative button only dismisses the dialog.
 */
package com.quadalor.activity.service;

import android.content.DialogInterface;
import android.view.View;

/** 开通来电显示（先确认） */
public class OpenClickListener implements View.OnClickListener {
	private final KcCallDisplayActivity act;

	public OpenClickListener(KcCallDisplayActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent until the user confirms, so a stray tap changes nothing.
		KcCallDisplayActivity.showOpenConfirmDialog(act, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				act.sendOperate("open");
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
