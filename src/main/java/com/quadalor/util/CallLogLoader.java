/*
 * Reads the system call log, newest first, into KcCoreService.callLogs as {number, name, date,
 * type} strings. Rows are collected in a local list, and the shared list is replaced under its
 * lock only after the read completes, so a failed read keeps the old contents.
 */
package com.quadalor.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.quadalor.KcApplication;
import com.quadalor.service.KcCoreService;

import java.util.ArrayList;
import java.util.List;

/** 从系统通话记录读入 KcCoreService.callLogs（最新在前） */
public class CallLogLoader {
	public static void load() {
		Context context = KcApplication.getInstance().getContext();
		// Nothing is loaded until the application has a context.
		if (context == null) {
			return;
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER,
					CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE }, null, null,
					CallLog.Calls.DATE + " DESC");
			// The query can return null; the old list then stays.
			if (c == null) {
				return;
			}
			List<String[]> logs = new ArrayList<String[]>();
			while (c.moveToNext()) {
				// A missing cached name becomes "", so adapters can call length() on it.
				logs.add(new String[] { c.getString(0), c.getString(1) == null ? "" : c.getString(1), c.getString(2),
						c.getString(3) });
			}
			// Only code that also synchronizes on callLogs sees the clear and addAll as one step.
			synchronized (KcCoreService.callLogs) {
				KcCoreService.callLogs.clear();
				KcCoreService.callLogs.addAll(logs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return and exceptions.
			if (c != null) {
				c.close();
			}
		}
	}
}
