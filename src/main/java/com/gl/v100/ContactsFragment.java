/*
 * Shows the phone's contacts in a plain ListView backed by the shared DataCache.contacts. Contacts
 * are read on a worker thread whenever the page is created or shown again. The shared list is then
 * replaced on the UI thread before the adapter is notified. Tapping a row opens the details screen
 * in contact mode with the selected CzContactItem.
 */
package com.gl.v100;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.calllog.CzCallLogDetailsActivity;
import com.dorlevel.item.CzContactItem;

import java.util.ArrayList;

/**
 * 联系人页：列出手机联系人，点击打开联系人详情
 */
public class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ContactsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is built in code rather than inflated. Its context is later used by the loader
		// thread to read contacts.
		listView = new ListView(getActivity());
		adapter = new ContactsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here rather than in onCreateView, so listView and adapter already exist
		// when the worker thread uses them.
		loadContacts();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 每次切到联系人页重新读取联系人
		if (!hidden) {
			loadContacts();
		}
	}

	private void loadContacts() {
		new Thread() {
			@Override
			public void run() {
				// Reading contacts runs off the UI thread, so a large address book does not block
				// the page.
				final ArrayList<CzContactItem> contacts = ContactsUtil.loadContacts(listView.getContext());
				// Posting back through the list keeps the clear, refill and notifyDataSetChanged
				// on the UI thread. The adapter therefore never sees the list change between its
				// own calls.
				listView.post(new Runnable() {
					@Override
					public void run() {
						// The shared list is refilled in place, so other readers such as
						// CallRecordUtil see the new contacts through the same reference.
						DataCache.contacts.clear();
						DataCache.contacts.addAll(contacts);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), CzCallLogDetailsActivity.class);
		intent.putExtra("CONTACTDETAILS", true);
		// CONTACTDETAILS true selects contact mode in the details screen. The position indexes the
		// same DataCache.contacts list that the adapter draws.
		intent.putExtra("CONTACTDETAILSDATA", DataCache.contacts.get(position));
		startActivity(intent);
	}

	class ContactsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return DataCache.contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return DataCache.contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			CzContactItem item = DataCache.contacts.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(item.name) ? item.phoneNumber : item.name);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.phoneNumber);
			return convertView;
		}
	}
}
