package com.gl.v100;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 与 DialogUtil 是同一个功能（备份通讯录页用这个名字），交给 DialogUtil 显示。
 */
public class DialogManager {

	private static DialogManager instance;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public Dialog showConfirmDialog(Context ctx, int titleRes, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		return DialogUtil.getInstance().showConfirmDialog(ctx, titleRes, msg, ok, cancel);
	}
}
