/*
 * Text watcher that rebuilds the shared searchResults list after each edit of the dial field.
 * Non-empty text is matched as a substring, first against the cached call logs and then against
 * every contact phone. The dialpad adapter is then refreshed, and the delete button, call-log list
 * and call button follow whether any text is left.
 */
package com.quadalor.activity.ui;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.quadalor.service.KcCoreService;
import com.quadalor.util.StatReporter;

/** 输入号码时查找通话记录和联系人中的匹配项 */
public class PhoneNumberWatcher implements TextWatcher {
	private final KcDialActivity act;

	public PhoneNumberWatcher(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// The list is cleared even for empty text, so deleting the last digit empties the matches.
		StatReporter.searchResults.clear();
		if (text.length() > 0) {
			// The list's own lock is held during iteration, so other code that locks callLogs
			// cannot change it mid-loop.
			synchronized (KcCoreService.callLogs) {
				for (String[] log : KcCoreService.callLogs) {
					add(log[0], log[1], text);
				}
			}
			Cursor c = null;
			try {
				// All contact numbers are queried and filtered here, so each keystroke scans the
				// whole phone table.
				c = act.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null, null);
				while (c != null && c.moveToNext()) {
					add(c.getString(0), c.getString(1), text);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		act.dialpadAdapter.notifyDataSetChanged();
		act.deleteLayout.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		act.callLogListView.setVisibility(text.length() > 0 ? View.GONE : View.VISIBLE);
		if (KcDialActivity.sharedCallback != null) {
			KcDialActivity.sharedCallback.setCallEnabled(text.length() > 0);
		}
	}

	private void add(String number, String name, String text) {
		// Spaces are removed from the stored number only. Typing "1380" matches "138 0013 8000",
		// but text that contains a space never matches.
		if (number == null || !number.replaceAll(" ", "").contains(text)) {
			return;
		}
		// Duplicates are found by exact string, and the first name wins, so call-log names beat
		// contact names. "138 0013 8000" and "13800138000" both stay as separate entries.
		for (String[] result : StatReporter.searchResults) {
			if (result[0].equals(number)) {
				return;
			}
		}
		StatReporter.searchResults.add(new String[] { number, name == null ? "" : name });
	}
}
