/*
 * Shows the chosen contacts as rows plus one trailing add row, and turns taps into Handler
 * messages for the owner to act on: a contact row sends what 121 carrying that item, and the add
 * row sends what 122. setData swaps in the caller's own list and redraws, so later edits to that
 * list show after the next notify.
 */
package com.zalrara.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uuwldh.R;
import com.zalrara.base.item.KcContactItem;

import java.util.ArrayList;

/** 已选联系人：点一行移除（消息 121，"delContact"），最后一行添加（消息 122） */
public class KcSelectContactListAdapter extends BaseAdapter {
	private final Context mContext;
	private final Handler mHandler;
	private ArrayList mList = new ArrayList();

	public KcSelectContactListAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void setData(ArrayList list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra position for the add row, so an empty list still gives a count of 1.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The last position yields null, which getView and the click listener use to tell the add
		// row from a contact.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.kc_list_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.kc_item_title);
		TextView info = (TextView) convertView.findViewById(R.id.kc_item_info);
		// Hidden on every bind because a recycled view comes back with whatever state it last had.
		convertView.findViewById(R.id.kc_item_icon).setVisibility(View.GONE);
		final KcContactItem item = (KcContactItem) getItem(position);
		if (item == null) {
			title.setText("+ 添加联系人");
			info.setText("");
		} else {
			title.setText(item.mContactName);
			info.setText(item.mContactPhoneNumber + "  (点击移除)");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage(item == null ? 122 : 121);
				if (item != null) {
					Bundle data = new Bundle();
					data.putParcelable("delContact", item);
					msg.setData(data);
				}
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
