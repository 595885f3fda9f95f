package com.quadalor.activity.ui;

import android.content.DialogInterface;

public class UpdateLaterListener implements DialogInterface.OnClickListener {
	public UpdateLaterListener(KcMoreListActivity act) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
