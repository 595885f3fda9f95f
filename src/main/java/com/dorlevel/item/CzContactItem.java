/*
 * Parcelable contact with a primary number and its info plus parallel lists of all numbers and
 * their infos. writeToParcel and the private Parcel constructor must read and write fields in the
 * same order. Otherwise unparcelled values shift into the wrong fields.
 */
package com.dorlevel.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个联系人：姓名、号码，以及每个号码的归属地信息
 */
public class CzContactItem implements Parcelable {

	public String contactId;
	public String name;
	public String phoneNumber;
	/** phoneNumber的归属地信息 */
	public String numberInfo;
	/**
	 * Index i of numberInfos is meant to describe index i of phoneNumbers; nothing here enforces
	 * equal lengths.
	 */
	public List<String> phoneNumbers = new ArrayList<String>();
	public List<String> numberInfos = new ArrayList<String>();

	public CzContactItem() {
	}

	/**
	 * Field initializers run before this body, so readStringList below fills the already-created
	 * lists instead of receiving null.
	 */
	private CzContactItem(Parcel in) {
		contactId = in.readString();
		name = in.readString();
		phoneNumber = in.readString();
		numberInfo = in.readString();
		in.readStringList(phoneNumbers);
		in.readStringList(numberInfos);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here (four strings, then two lists) is the contract the Parcel constructor reads
		// back.
		dest.writeString(contactId);
		dest.writeString(name);
		dest.writeString(phoneNumber);
		dest.writeString(numberInfo);
		dest.writeStringList(phoneNumbers);
		dest.writeStringList(numberInfos);
	}

	/**
	 * Required by Parcelable so Bundles and Intents can rebuild the item with the private
	 * constructor.
	 */
	public static final Parcelable.Creator<CzContactItem> CREATOR = new Parcelable.Creator<CzContactItem>() {
		@Override
		public CzContactItem createFromParcel(Parcel in) {
			return new CzContactItem(in);
		}

		@Override
		public CzContactItem[] newArray(int size) {
			return new CzContactItem[size];
		}
	};
}
