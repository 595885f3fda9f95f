/*
 * Builds the call history: system call log rows plus CallRecordUtil's app records, sorted newest
 * first. loadCallLogs reads the log and the contacts on a new thread, then swaps them into
 * callLogs and DataCache.contacts on the main thread and broadcasts "action_loadcalllog_succ". A
 * single static observer broadcasts ACTION_CALL_LOG_CHANGED whenever the system log changes.
 * DialCallLogReceiver answers that broadcast by calling loadCallLogs again.
 */
package com.gl.v100;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.dorlevel.item.CzContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通话记录：系统通话记录加本软件保存的回拨记录
 */
public class CzPhoneCallHistory {
	/** 全部通话记录，最近的在前 */
	public static List<CallRecord> callLogs = new ArrayList<CallRecord>();
	/** 按号码分组后的通话记录，CallLogAdapter显示 */
	public static List<CallLogGroup> callLogViewList = new ArrayList<CallLogGroup>();
	/** 拨号搜索结果，DialSearchAdapter显示 */
	public static List<CallRecord> searchResults = new ArrayList<CallRecord>();
	/**
	 * Bound to the main looper, so observer callbacks and list swaps run on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created once. Later calls to loadCallLogs skip registration, so one observer stays for the
	 * whole process.
	 */
	private static ContentObserver callLogObserver;

	/**
	 * 后台读取通话记录（和联系人），读完后发送广播"action_loadcalllog_succ"
	 */
	public static void loadCallLogs() {
		final Context context = AppConfig.appContext;
		if (callLogObserver == null) {
			// 系统通话记录变化时通知刷新
			callLogObserver = new ContentObserver(mainHandler) {
				@Override
				public void onChange(boolean selfChange) {
					// setPackage limits the broadcast to receivers in this app.
					context.sendBroadcast(new Intent(AppConfig.ACTION_CALL_LOG_CHANGED).setPackage(context.getPackageName()));
				}
			};
			try {
				context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new Thread() {
			@Override
			public void run() {
				// Both reads run off the main thread. Only their finished results cross to the UI
				// thread.
				final ArrayList<CallRecord> logs = readCallLogs(context);
				final ArrayList<CzContactItem> contacts = ContactsUtil.loadContacts(context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The lists are cleared and refilled on the main thread, so adapters that
						// read them there never see a half-built list.
						callLogs.clear();
						callLogs.addAll(logs);
						DataCache.contacts.clear();
						DataCache.contacts.addAll(contacts);
						context.sendBroadcast(new Intent("action_loadcalllog_succ").setPackage(context.getPackageName()));
					}
				});
			}
		}.start();
	}

	/**
	 * If the query fails, for example without call log permission, the exception is logged and the
	 * result holds only the app's own records.
	 */
	private static ArrayList<CallRecord> readCallLogs(Context context) {
		ArrayList<CallRecord> logs = new ArrayList<CallRecord>();
		Cursor cursor = null;
		try {
			// 没有读取通话记录权限时只显示本软件的记录
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
							CallLog.Calls.DURATION, CallLog.Calls.TYPE }, null, null, CallLog.Calls.DATE + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				CallRecord record = new CallRecord();
				record.number = cursor.getString(0);
				record.name = cursor.getString(1) == null ? "" : cursor.getString(1);
				record.callTime = cursor.getLong(2);
				record.duration = cursor.getLong(3);
				record.callType = String.valueOf(cursor.getInt(4));
				// System log rows are tagged recordType 1.
				record.recordType = 1;
				// Rows with an empty or null number are dropped after being read, before their
				// area name is looked up.
				if (record.number == null || record.number.length() == 0) {
					continue;
				}
				record.localName = PhoneAreaUtil.getAreaName(record.number, false, context);
				logs.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		logs.addAll(CallRecordUtil.loadCallRecords(context));
		// Collections.sort is stable, so records with equal callTime keep their order: system rows
		// first, then app records.
		Collections.sort(logs, new Comparator<CallRecord>() {
			@Override
			public int compare(CallRecord a, CallRecord b) {
				// Compares instead of subtracting, so the long times never overflow an int. Times
				// 200 and 100 give -1, which puts 200 first.
				return a.callTime == b.callTime ? 0 : (a.callTime > b.callTime ? -1 : 1);
			}
		});
		return logs;
	}
}
