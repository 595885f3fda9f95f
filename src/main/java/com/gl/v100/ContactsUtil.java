/*
 * Reads device contacts through the contacts provider and groups phone rows into one CzContactItem
 * per contact id. It also opens the system insert and edit screens, counts raw contacts and
 * inserts a new device-local contact in a single batch. Read methods catch every exception and
 * return null or an empty list. getLocalContactCount and insertContact let exceptions reach the
 * caller.
 */
package com.gl.v100;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.PhoneLookup;

import com.dorlevel.item.CzContactItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 本机联系人的查询、新建、编辑和统计
 */
public class ContactsUtil {

	/**
	 * 按号码读取联系人（姓名和他的全部号码），没有返回null
	 */
	public static CzContactItem loadContact(String number) {
		Context context = AppConfig.appContext;
		try {
			// The lookup needs two queries: PhoneLookup turns the number into a contact id, then
			// queryPhones loads all of that contact's numbers.
			String contactId = null;
			Cursor cursor = context.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { PhoneLookup._ID }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// When several contacts share the number, only the first row's contact is
					// used.
					contactId = cursor.getString(0);
				}
				cursor.close();
			}
			if (contactId == null) {
				return null;
			}
			ArrayList<CzContactItem> items = queryPhones(context, Phone.CONTACT_ID + "=?", new String[] { contactId });
			// The selection has a single contact id, so at most one item comes back. It is empty
			// only when every phone row of that contact has a null number.
			return items.isEmpty() ? null : items.get(0);
		} catch (Exception e) {
			// 没有读取联系人权限
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取全部有号码的联系人
	 */
	public static ArrayList<CzContactItem> loadContacts(Context context) {
		try {
			// A null selection reads every phone row on the device, so only contacts with at least
			// one number appear.
			return queryPhones(context, null, null);
		} catch (Exception e) {
			// 没有读取联系人权限
			e.printStackTrace();
			return new ArrayList<CzContactItem>();
		}
	}

	/**
	 * Groups phone rows by CONTACT_ID. Rows arrive sorted by DISPLAY_NAME, and LinkedHashMap keeps
	 * that first-seen order in the result.
	 */
	private static ArrayList<CzContactItem> queryPhones(Context context, String selection, String[] args) {
		LinkedHashMap<String, CzContactItem> items = new LinkedHashMap<String, CzContactItem>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, selection, args,
				Phone.DISPLAY_NAME);
		if (cursor == null) {
			return new ArrayList<CzContactItem>();
		}
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String number = cursor.getString(2);
			// A row with a null number is skipped entirely. A contact whose numbers are all null
			// never gets an item.
			if (number == null) {
				continue;
			}
			CzContactItem item = items.get(id);
			// The first row seen for a contact sets its name (null becomes ""), its primary
			// phoneNumber and that number's area name.
			if (item == null) {
				item = new CzContactItem();
				item.contactId = id;
				item.name = cursor.getString(1) == null ? "" : cursor.getString(1);
				item.phoneNumber = number;
				item.numberInfo = PhoneAreaUtil.getAreaName(number, false, context);
				items.put(id, item);
			}
			// Every number, including the first, is appended. For contact "7" with rows 138… then
			// 139…, the result is one item whose phoneNumber is 138… and whose phoneNumbers holds
			// both, with numberInfos in the same order.
			item.phoneNumbers.add(number);
			item.numberInfos.add(PhoneAreaUtil.getAreaName(number, false, context));
		}
		cursor.close();
		return new ArrayList<CzContactItem>(items.values());
	}

	public static boolean containsChinese(String s) {
		// True when any character lies in U+4E00–U+9FA5. "张三" and "Tom张" match, while "Tom" and
		// null do not.
		return s != null && s.matches(".*[\\u4e00-\\u9fa5].*");
	}

	/**
	 * 打开系统新建联系人界面，填好号码
	 */
	public static void addContact(Context ctx, String number) {
		// Only the phone field is filled in. The user completes and saves the contact in the
		// system screen.
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		ctx.startActivity(intent);
	}

	/**
	 * 打开系统编辑联系人界面
	 */
	public static void editContact(Context ctx, String contactId) {
		// The contact id is appended as a path segment of Contacts.CONTENT_URI.
		Intent intent = new Intent(Intent.ACTION_EDIT,
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId));
		ctx.startActivity(intent);
	}

	/**
	 * 本地联系人数
	 */
	public static int getLocalContactCount(Context ctx) throws Exception {
		// Counts raw contacts not marked deleted, not aggregated contacts. One person synced from
		// two accounts counts twice.
		Cursor cursor = ctx.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts._ID }, ContactsContract.RawContacts.DELETED + "=?",
				new String[] { "0" }, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 在本机新建一个联系人
	 */
	public static void insertContact(Context ctx, String name, ArrayList<String> numbers) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Operation 0 inserts a raw contact with null account type and name, which keeps it on the
		// device only.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		// The back reference to index 0 fills RAW_CONTACT_ID with the id produced by operation 0.
		// The name row must therefore come after it.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());
		// Each number becomes a mobile-type phone row of the same raw contact. An empty list gives
		// a contact with a name only.
		for (String number : numbers) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, number)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		}
		// All rows go in one applyBatch call. Provider exceptions propagate to the caller.
		ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}
}
