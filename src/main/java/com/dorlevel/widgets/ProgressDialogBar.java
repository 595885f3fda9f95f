/*
 * ProgressDialog subclass that adds no behavior.
 */
package com.dorlevel.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 备份/恢复联系人的进度对话框
 */
public class ProgressDialogBar extends ProgressDialog {

	public ProgressDialogBar(Context context) {
		super(context);
	}
}
