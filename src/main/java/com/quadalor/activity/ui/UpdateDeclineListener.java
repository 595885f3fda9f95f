package com.quadalor.activity.ui;

import android.content.DialogInterface;

public class UpdateDeclineListener implements DialogInterface.OnClickListener {
	public UpdateDeclineListener(KcMoreListActivity act) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
