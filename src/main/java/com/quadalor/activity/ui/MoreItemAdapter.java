/*
 * Adapter over the selected category's app list, held by the list activity. Rows show name,
 * description and icon. Tapping an item of type "in" opens the screen mapped from its target code,
 * or posts message 2 with a notice when the code is not mapped. Any other type posts message 3
 * carrying the download URL and needStart true, so the activity decides how to download.
 */
package com.quadalor.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalor.activity.recharge.KcRechargeMain;
import com.quadalor.activity.service.KcFavourableActivity;
import com.quadalor.model.AppItem;
import com.uuwldh.R;
import com.zalrara.base.activity.KcMsgInviteActivity;

/** 分类中的应用：内部功能直接打开，其他先询问再下载（消息 3） */
public class MoreItemAdapter extends BaseAdapter {
	private final KcMoreListActivity act;

	public MoreItemAdapter(KcMoreListActivity act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		return act.category.getAppList().size();
	}

	@Override
	public Object getItem(int position) {
		return act.category.getAppList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.kc_list_item, parent, false);
		}
		final AppItem item = (AppItem) getItem(position);
		((TextView) convertView.findViewById(R.id.kc_item_title)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.kc_item_info)).setText(item.getDes());
		MoreAdapter.setIcon(act, (ImageView) convertView.findViewById(R.id.kc_item_icon), item.getIcon());
		// The listener is set again on every getView, so recycled rows act on their current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("in".equals(item.getType())) {
					// Codes are matched as exact strings: "2000" opens recharge, "3001" the
					// favourable screen and "3002" the invite screen. For example, "2001" falls
					// through to null.
					Class<?> target = "3002".equals(item.getTarget()) ? KcMsgInviteActivity.class
							: "2000".equals(item.getTarget()) ? KcRechargeMain.class
									: "3001".equals(item.getTarget()) ? KcFavourableActivity.class : null;
					if (target != null) {
						act.startActivity(new Intent(act, target));
					} else {
						Message msg = act.mBaseHandler.obtainMessage(2);
						Bundle data = new Bundle();
						data.putString("msgString", "该功能暂未开放");
						msg.setData(data);
						act.mBaseHandler.sendMessage(msg);
					}
				} else {
					// Nothing is downloaded here. The URL and start flag ride in the message data
					// for the activity's handler.
					Message msg = act.mBaseHandler.obtainMessage(3);
					Bundle data = new Bundle();
					data.putString("apkUrl", item.getDownUrl());
					data.putBoolean("needStart", true);
					msg.setData(data);
					act.mBaseHandler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}
}
