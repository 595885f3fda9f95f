package com.quadalor.activity.ui;

import com.gl.v100.DialogDismissListener;

public class ClearCallLogCancelListener extends DialogDismissListener {

	public ClearCallLogCancelListener(KcDialActivity act) {
	}
}
