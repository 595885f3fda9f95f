/*
 * Adapter for one contact's numbers on the details screen. Each row shows a number and its area
 * info; its buttons dial through CallRecordUtil.dial or open an SMS composer.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevel.item.CzContactItem;
import com.quadalor.R;

/**
 * 详情页的联系人号码：每个号码一行，可拨打或发短信
 */
public class ContactDetailAdapter extends BaseAdapter {
	private Context mContext;
	private CzContactItem contact;
	private LayoutInflater inflater;

	/**
	 * The context must be an Activity, because the call button casts it before dialing.
	 */
	public ContactDetailAdapter(Context ctx, CzContactItem contact, Handler handler) {
		mContext = ctx;
		this.contact = contact;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return contact.phoneNumbers.size();
	}

	@Override
	public Object getItem(int position) {
		return contact.phoneNumbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cz_contact_detail_item, parent, false);
		}
		final String number = contact.phoneNumbers.get(position);
		// numberInfos may be shorter than phoneNumbers. Missing entries show as empty instead of
		// throwing.
		final String numberInfo = position < contact.numberInfos.size() ? contact.numberInfos.get(position) : "";
		((TextView) convertView.findViewById(R.id.detail_number_tv)).setText(number);
		((TextView) convertView.findViewById(R.id.detail_numberinfo_tv)).setText(numberInfo);
		convertView.findViewById(R.id.detail_call_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contact's name is passed, so dial skips its own lookup unless that name is
				// empty or equals the number.
				CallRecordUtil.dial(number, contact.name, numberInfo, (Activity) mContext, "");
			}
		});
		convertView.findViewById(R.id.detail_sms_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// smsto: opens a messaging app addressed to this number; nothing is sent
				// automatically.
				mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
			}
		});
		return convertView;
	}
}
