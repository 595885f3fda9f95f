/*
 * Confirm button that dismisses the dialog, then asks AppUtil.launchApp to start the configured
 * package, passing the not-installed text.
 */
package com.gl.v100;

import android.content.DialogInterface;

import com.dorlevel.me.CzContactUsActivity;

/**
 * 打开QQ提示框的“确定”按钮：客服QQ号已复制，打开QQ后可直接粘贴搜索
 */
public class QqPositiveListener implements DialogInterface.OnClickListener {

	private CzContactUsActivity owner;
	/** 要打开的应用包名、没有安装时的提示 */
	private String pkg;
	private String missing;

	public QqPositiveListener(CzContactUsActivity owner) {
		this(owner, "com.tencent.mobileqq", "您还没有安装QQ");
	}

	/**
	 * Package and text are parameters so the same flow can start another app; the public
	 * constructor fixes them to the QQ package.
	 */
	QqPositiveListener(CzContactUsActivity owner, String pkg, String missing) {
		this.owner = owner;
		this.pkg = pkg;
		this.missing = missing;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUtil.launchApp(CzContactUsActivity.getActivity(owner), pkg, missing);
	}
}
