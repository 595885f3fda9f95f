/*
 * Confirm handler that deletes every system call-log entry, empties the in-memory callLogs list,
 * and posts message 2 to the dial handler.
 */
package com.quadalor.activity.ui;

import android.content.DialogInterface;
import android.provider.CallLog;

import com.quadalor.service.KcCoreService;

/** 确认清空全部通话记录 */
public class ClearCallLogConfirmListener implements DialogInterface.OnClickListener {
	private final KcDialActivity act;

	public ClearCallLogConfirmListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A failed delete is only printed. The cached list is cleared and message 2 is posted
		// anyway.
		try {
			act.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		KcCoreService.callLogs.clear();
		act.handler.sendEmptyMessage(2);
	}
}
