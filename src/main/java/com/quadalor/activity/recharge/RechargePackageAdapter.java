/*
 * List adapter over ChargePackageItem rows. Each row shows the name, marked as recommended when
 * the flag is "y", plus the description, and hides the icon. A click asks the recharge screen to
 * start recharging that package. setItems swaps the list and notifies the view.
 */
package com.quadalor.activity.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalor.base.ChargePackageItem;
import com.uuwldh.R;

import java.util.ArrayList;

/** 充值套餐行，点击去支付 */
public class RechargePackageAdapter extends BaseAdapter {
	private final KcRechargeMain act;
	private final Context mContext;
	private ArrayList<ChargePackageItem> items = new ArrayList<ChargePackageItem>();

	public RechargePackageAdapter(KcRechargeMain act, Context context) {
		this.act = act;
		mContext = context;
	}

	public void setItems(ArrayList<ChargePackageItem> items) {
		// The caller's list is kept by reference, so later changes to it show at the next redraw.
		this.items = items;
		notifyDataSetChanged();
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
		// Rows are recycled, so every field and the click listener are set on each call and a
		// reused row never keeps another package's data.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.kc_list_item, parent, false);
		}
		final ChargePackageItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.kc_item_title)).setText(item.getName()
				+ ("y".equals(item.getRecommend_flag()) ? " (推荐)" : ""));
		((TextView) convertView.findViewById(R.id.kc_item_info)).setText(item.getDes());
		convertView.findViewById(R.id.kc_item_icon).setVisibility(View.GONE);
		// Each bind creates a listener capturing this row's item, replacing the one a recycled row
		// had.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.startRecharge(item);
			}
		});
		return convertView;
	}
}
