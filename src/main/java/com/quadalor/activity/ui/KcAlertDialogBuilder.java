/*
 * Thin wrapper over the platform AlertDialog.Builder whose setters return this, so calls can be
 * chained before create builds the dialog. Two shortcuts fix the button text: setPositiveListener
 * labels the positive button with a confirm text, and withCancelButton adds a negative button with
 * a null listener.
 */
package com.quadalor.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** 提示框 */
public class KcAlertDialogBuilder {
	private final AlertDialog.Builder builder;

	public KcAlertDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public KcAlertDialogBuilder setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public KcAlertDialogBuilder setTitle(int titleRes) {
		builder.setTitle(titleRes);
		return this;
	}

	public KcAlertDialogBuilder setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public KcAlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	public KcAlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	/** 确定按钮 */
	public KcAlertDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
		return setPositiveButton("确定", listener);
	}

	/** 取消按钮，只关闭 */
	public KcAlertDialogBuilder withCancelButton() {
		return setNegativeButton("取消", null);
	}

	/**
	 * Each call builds a new dialog from the same settings, so one builder can produce several
	 * dialogs.
	 */
	public Dialog create() {
		return builder.create();
	}
}
