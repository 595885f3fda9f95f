/*
 * Reads the phone book into a static list and matches recent call-log numbers against it to build
 * a JSON list of recently called contacts. The list is filled the first time the class is touched,
 * using the application context, and the shown code never reloads it.
 */
package com.zalrara.base.db.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.quadalor.KcApplication;
import com.zalrara.base.item.KcContactItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 联系人（首次使用时从通讯录读入）和最近通话过的联系人 */
public class KcPhoneCallHistory {
	public static List<KcContactItem> CONTACTLIST = loadContacts(KcApplication.getInstance().getContext());

	private static List<KcContactItem> loadContacts(Context context) {
		List<KcContactItem> list = new ArrayList<KcContactItem>();
		Cursor c = null;
		try {
			// One item per phone row, so a contact with two numbers gives two items sharing one
			// id; a failed query leaves the list partly filled or empty.
			c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (c != null && c.moveToNext()) {
				KcContactItem item = new KcContactItem();
				item.mContactId = c.getString(0);
				item.mContactName = c.getString(1);
				item.mContactPhoneNumber = c.getString(2);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 最近通话过的联系人，最多 max 个，JSON 数组 [{"name","number","contact_id"}]；distinct 时每个号码只取一次。
	 */
	public static String loadHistoryContact(Context context, int max, boolean distinct) {
		JSONArray array = new JSONArray();
		List<String> numbers = new ArrayList<String>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER },
					null, null, CallLog.Calls.DATE + " DESC");
			// Calls come newest first, and the loop stops once max entries are built; max 0
			// returns "[]".
			while (c != null && c.moveToNext() && array.length() < max) {
				String number = c.getString(0);
				if (distinct && numbers.contains(number)) {
					continue;
				}
				for (KcContactItem item : CONTACTLIST) {
					// Matching is exact string equality, so a number logged in another format than
					// the stored one is skipped, and unmatched numbers never enter numbers.
					// Example: a log of A, A, B with both known and max 5 gives [A, B] when
					// distinct and [A, A, B] otherwise.
					if (number != null && number.equals(item.mContactPhoneNumber)) {
						numbers.add(number);
						array.put(new JSONObject().put("name", item.mContactName).put("number", number)
								.put("contact_id", item.mContactId));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return array.toString();
	}
}
