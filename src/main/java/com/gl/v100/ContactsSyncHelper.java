/*
 * Keeps the stored local contact count ("ContactLocalNum" in SpUtil) current while contacts are
 * being written. Once start() is called, every change under the contacts URI recounts the raw
 * contacts, and stop() ends the observing.
 */
package com.gl.v100;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

/**
 * 恢复联系人时跟踪本地通讯录的写入：开始后每次通讯录变化都更新本地联系人数，结束后停止
 */
public class ContactsSyncHelper extends ContentObserver {
	private Context mContext;
	/**
	 * Guards registration, so repeated start() or stop() calls register or unregister the observer
	 * at most once.
	 */
	private boolean started = false;

	public ContactsSyncHelper(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	public void start() {
		if (!started) {
			started = true;
			// Passing true also reports changes to URIs below Contacts.CONTENT_URI, so edits to
			// single contacts count too.
			mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this);
		}
	}

	public void stop() {
		if (started) {
			started = false;
			mContext.getContentResolver().unregisterContentObserver(this);
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		try {
			// Recounts on every change. A failed query only logs the exception, so the stored
			// count keeps its last value.
			SpUtil.putInt(mContext, "ContactLocalNum", ContactsUtil.getLocalContactCount(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
