/*
 * Dialog button handler that starts a new ApkDownloader for the stored URL and passes needStart
 * through. The URL and flag are fixed when the listener is built.
 */
package com.quadalor.activity.ui;

import android.content.DialogInterface;

import com.quadalor.util.ApkDownloader;

/** 确认后下载 */
public class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private final KcMoreListActivity act;
	private final String apkUrl;
	private final boolean needStart;

	public DownloadConfirmListener(KcMoreListActivity act, String apkUrl, boolean needStart) {
		this.act = act;
		this.apkUrl = apkUrl;
		this.needStart = needStart;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ApkDownloader(act).download(apkUrl, needStart);
	}
}
