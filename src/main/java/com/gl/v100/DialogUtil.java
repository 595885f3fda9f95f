/*
 * Builds and shows AlertDialogs through one lazily created instance. The confirm variants resolve
 * resource ids and then delegate to showChoiceDialog with the standard OK and Cancel labels.
 */
package com.gl.v100;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quadalor.R;

/**
 * 提示框：两个按钮的确认框和只有"确定"的提示框。按钮监听为 null 时点击只关闭对话框。
 * 返回已显示的对话框。
 */
public class DialogUtil {

	private static DialogUtil instance;

	/**
	 * Creates the single shared instance on first use.
	 */
	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	/** 两个按钮的对话框，按钮文字可自定 */
	public Dialog showChoiceDialog(Context ctx, String title, String msg, String btn1Text, String btn2Text,
			DialogInterface.OnClickListener btn1, DialogInterface.OnClickListener btn2) {
		// btn1 is the positive button and btn2 the negative one, so the first label and listener
		// go to the positive side.
		AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setPositiveButton(btn1Text, btn1).setNegativeButton(btn2Text, btn2).create();
		dialog.show();
		return dialog;
	}

	/** "确定"/"取消"确认框 */
	public Dialog showConfirmDialog(Context ctx, int titleRes, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// The OK listener goes to the positive button and the cancel listener to the negative one.
		return showChoiceDialog(ctx, ctx.getString(titleRes), msg, ctx.getString(R.string.cz_ok),
				ctx.getString(R.string.cz_cancel), ok, cancel);
	}

	public Dialog showConfirmDialog(Context ctx, int titleRes, int msgRes, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// Resolves the message resource and uses the String overload.
		return showConfirmDialog(ctx, titleRes, ctx.getString(msgRes), ok, cancel);
	}

	/** 只有"确定"按钮的提示框 */
	public void showPrompt(Context ctx, int titleRes, String msg) {
		// Returns nothing, so callers cannot dismiss the prompt themselves. The OK button only
		// closes it.
		new AlertDialog.Builder(ctx).setTitle(titleRes).setMessage(msg).setPositiveButton(R.string.cz_ok, null).show();
	}
}
