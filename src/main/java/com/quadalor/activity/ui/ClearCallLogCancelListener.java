package com.quadalor.activity.ui;

import android.content.DialogInterface;

public class ClearCallLogCancelListener implements DialogInterface.OnClickListener {
	public ClearCallLogCancelListener(KcDialActivity act) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
