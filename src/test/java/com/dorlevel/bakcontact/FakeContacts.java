/*
 * An in-memory contacts provider for tests. Contacts live in a list whose 1-based positions are
 * their ids, and queries answer by the first path segment. Inserts build a contact in two steps:
 * an empty raw contact first, then name and number rows that point back to it.
 */
package com.dorlevel.bakcontact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's contacts provider (Robolectric has none): raw contacts with a name
 * and numbers, answering the queries and inserts the program makes (raw contact count, phones,
 * phone lookup, batch insert of a contact with its name and numbers).
 */
public class FakeContacts extends ContentProvider {

	/** One contact: id, name, numbers. */
	static class Contact {
		long id;
		String name;
		List<String> numbers = new ArrayList<String>();
	}

	final List<Contact> contacts = new ArrayList<Contact>();

	Contact add(String name, String... numbers) {
		Contact c = new Contact();
		// Ids equal position + 1, which insert relies on to find a contact; clearing the list
		// restarts ids at 1 and keeps that true.
		c.id = contacts.size() + 1;
		c.name = name;
		for (String n : numbers) {
			c.numbers.add(n);
		}
		contacts.add(c);
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Rows are filled by position, not by projection names, so callers must ask for one column
		// on raw_contacts and phone_lookup, and for three (id, name, number) otherwise.
		MatrixCursor cursor = new MatrixCursor(projection);
		String table = uri.getPathSegments().get(0);
		for (Contact c : contacts) {
			if ("raw_contacts".equals(table)) {
				cursor.addRow(new Object[] { c.id });
			} else if ("phone_lookup".equals(table)) {
				if (c.numbers.contains(uri.getLastPathSegment())) {
					cursor.addRow(new Object[] { c.id });
				}
			} else if (args == null || args[0].equals(String.valueOf(c.id))) {
				for (String number : c.numbers) {
					cursor.addRow(new Object[] { c.id, c.name, number });
				}
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPathSegments().get(0).equals("raw_contacts")) {
			return ContentUris.withAppendedId(uri, add(null).id);
		}
		Contact c = contacts.get(values.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID) - 1);
		if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
			c.numbers.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		} else {
			c.name = values.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
		}
		// Notifies observers of the contacts URI so screens watching contacts reload after a
		// restore.
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
