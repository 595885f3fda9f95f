/*
 * Adapter that reads the more-screen's live categories list directly, so any change to that list
 * shows up after a refresh. Each row shows the category's name, app count and icon. Tapping an
 * empty category posts message 1 with a notice text to the activity handler. Any other category
 * opens the app list with the category and whether it is the first row. setIcon is shared with the
 * item adapter.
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

import com.quadalor.model.AppCategory;
import com.uuwldh.R;

/** "更多" 的分类行，点击打开该分类的应用列表 */
public class MoreAdapter extends BaseAdapter {
	private final KcMoreActivity act;

	public MoreAdapter(KcMoreActivity act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		return act.categories.size();
	}

	@Override
	public Object getItem(int position) {
		return act.categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.kc_list_item, parent, false);
		}
		final AppCategory category = (AppCategory) getItem(position);
		((TextView) convertView.findViewById(R.id.kc_item_title)).setText(category.getName());
		((TextView) convertView.findViewById(R.id.kc_item_info)).setText(category.getAppList().size() + "个应用");
		setIcon(act, (ImageView) convertView.findViewById(R.id.kc_item_icon), category.getImg());
		// The listener is set again on every bind, so a recycled row never acts on its earlier
		// category.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (category.getAppList().size() == 0) {
					Message msg = act.mBaseHandler.obtainMessage(1);
					Bundle data = new Bundle();
					data.putString("msgString", "暂无应用");
					msg.setData(data);
					act.mBaseHandler.sendMessage(msg);
					return;
				}
				Intent intent = new Intent(act, KcMoreListActivity.class);
				// The category travels as an intent extra, which compiles only because AppCategory
				// is Serializable or Parcelable.
				intent.putExtra("app_list", category);
				// Only row 0 gets isRec true; every later row passes false.
				intent.putExtra("isRec", position == 0);
				act.startActivity(intent);
			}
		});
		return convertView;
	}

	/** 图标是 drawable 名时显示，否则不显示 */
	static void setIcon(android.content.Context context, ImageView view, String name) {
		// The name is looked up as a drawable in this package. Null, empty or unknown names give
		// id 0, and the view is hidden, so a recycled row never shows a stale icon.
		int id = name == null || name.length() == 0 ? 0
				: context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id != 0) {
			view.setImageResource(id);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
