package com.quadalor.activity.ui;

import com.gl.v100.DialogDismissListener;

public class UpdateDeclineListener extends DialogDismissListener {

	public UpdateDeclineListener(KcMoreListActivity act) {
	}
}
