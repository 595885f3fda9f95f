/*
 * Public fields are set directly by readers such as the contact loader. The name never takes part
 * in equality or hashing.
 */
package com.zalrara.base.item;

import android.os.Parcel;
import android.os.Parcelable;

/** 一个联系人（按 id 和号码比较，传递后仍能从列表中移除） */
public class KcContactItem implements Parcelable {
	public String mContactName;
	public String mContactPhoneNumber;
	public String mContactId;

	public KcContactItem() {
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KcContactItem)) {
			return false;
		}
		KcContactItem other = (KcContactItem) o;
		// String.valueOf turns null into "null", so two items with null ids compare equal on that
		// part.
		return String.valueOf(mContactId).equals(String.valueOf(other.mContactId))
				&& String.valueOf(mContactPhoneNumber).equals(String.valueOf(other.mContactPhoneNumber));
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, which keeps hash-based sets and maps
		// consistent with it.
		return String.valueOf(mContactId).hashCode() * 31 + String.valueOf(mContactPhoneNumber).hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order of name, number and id must match the read order in createFromParcel, or
		// the fields land swapped.
		dest.writeString(mContactName);
		dest.writeString(mContactPhoneNumber);
		dest.writeString(mContactId);
	}

	public static final Parcelable.Creator<KcContactItem> CREATOR = new Parcelable.Creator<KcContactItem>() {
		@Override
		public KcContactItem createFromParcel(Parcel in) {
			KcContactItem item = new KcContactItem();
			item.mContactName = in.readString();
			item.mContactPhoneNumber = in.readString();
			item.mContactId = in.readString();
			return item;
		}

		@Override
		public KcContactItem[] newArray(int size) {
			return new KcContactItem[size];
		}
	};
}
