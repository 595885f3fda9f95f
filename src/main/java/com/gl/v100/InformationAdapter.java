/*
 * Shows the shared message rows in a ListView, binds each row's header text and sends row gestures
 * through the caller's handler. The adapter holds the caller's list itself, so changes to it
 * appear once the adapter is notified.
 */
package com.gl.v100;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表：每行一条消息（[0]RichMessageInfo，[1]内容列表）。点击打开消息内容，长按删除，显示到最后一行时加载下一页(消息10)
 */
public class InformationAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<ArrayList<Object>> items;
	private Handler handler;
	private LayoutInflater inflater;

	public InformationAdapter(Activity act, ArrayList<ArrayList<Object>> items, Handler handler) {
		mActivity = act;
		this.items = items;
		this.handler = handler;
		inflater = LayoutInflater.from(act);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cz_information_item, parent, false);
		}
		final ArrayList<Object> row = items.get(position);
		final RichMessageInfo info = (RichMessageInfo) row.get(0);
		((TextView) convertView.findViewById(R.id.info_content_tv)).setText(info.getContent());
		// Listeners are set on every bind because a recycled view may still hold listeners for an
		// older row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<?> contents = (List<?>) row.get(1);
				// Only a first content that is a BulletinItem opens anything; with a null list, an
				// empty list or any other first item the click does nothing.
				if (contents != null && !contents.isEmpty() && contents.get(0) instanceof BulletinItem) {
					Utils.jumpTo((BulletinItem) contents.get(0), mActivity);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// MessageCache reports the deletion result to the handler as 200 or 210.
				MessageCache.deleteMessage(info.getId(), handler, mActivity);
				return true;
			}
		});
		// This fires every time the last row is bound, so scrolling back to it sends 10 again.
		if (position == items.size() - 1) {
			handler.sendEmptyMessage(10);
		}
		return convertView;
	}
}
