/*
 * Feeds recharge packages to a list view and starts the card purchase page when one is tapped.
 * setData stores the list, getCount caps it by the static showAll flag, and getView fills each row
 * from a RechargePackage. getView also wires the row and its buy button to the same purchase
 * intent. Callers must call notifyDataSetChanged after setData or after changing showAll, since
 * neither refreshes the list.
 */
package com.gl.v100;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlevel.recharge.CzRechargeKcCardActivity;
import com.quadalor.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 充值套餐列表：收起时最多4个，showAll时全部。点击一个套餐用充值卡购买
 */
public class RechargePackageAdapter extends BaseAdapter {
	/** 是否显示全部套餐 */
	public static boolean showAll = false;
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<RechargePackage> packages;

	public RechargePackageAdapter(Context ctx) {
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<RechargePackage> list) {
		packages = list;
	}

	@Override
	public int getCount() {
		if (packages == null) {
			return 0;
		}
		// With six packages the list shows four while collapsed and six once showAll is true;
		// because the flag is static, it applies to every adapter.
		return showAll ? packages.size() : Math.min(4, packages.size());
	}

	@Override
	public Object getItem(int position) {
		// No null check: it is only called for positions below getCount, which is 0 when no list
		// is set.
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field and listener below is set again and nothing
		// from the previous row remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cz_recharge_package_item, parent, false);
		}
		// Final so the click listener below can capture it.
		final RechargePackage item = packages.get(position);
		((TextView) convertView.findViewById(R.id.package_name_tv)).setText(TextUtils.isEmpty(item.pureName) ? item.name : item.pureName);
		((TextView) convertView.findViewById(R.id.package_des_tv)).setText(item.des);
		((TextView) convertView.findViewById(R.id.package_price_tv)).setText(yuan(item.price) + mContext.getString(R.string.yuan));
		((TextView) convertView.findViewById(R.id.package_present_tv)).setText(TextUtils.isEmpty(item.present) ? item.convertPrice : item.present);
		convertView.findViewById(R.id.package_recommend_img).setVisibility("1".equals(item.recommendFlag) ? View.VISIBLE : View.GONE);
		View.OnClickListener buy = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CzRechargeKcCardActivity.class);
				intent.putExtra("goodsid", item.goodsId);
				intent.putExtra("mPrice", item.price);
				intent.putExtra("mPayType", "5");
				intent.putExtra("mPayKind", "5");
				intent.putExtra("mPayTypeDesc", item.name);
				mContext.startActivity(intent);
			}
		};
		// Tapping anywhere on the row and tapping the buy button start the same purchase.
		convertView.setOnClickListener(buy);
		convertView.findViewById(R.id.package_buy_btn).setOnClickListener(buy);
		return convertView;
	}

	/** 分转元，如"3000"为"30" */
	private static String yuan(String fen) {
		// A null or empty price shows only the unit text.
		if (TextUtils.isEmpty(fen)) {
			return "";
		}
		// 3000 fen becomes 30.00; stripTrailingZeros gives 3E+1, and toPlainString prints 30. 1990
		// becomes 19.9. A non-numeric price throws NumberFormatException.
		return new BigDecimal(fen.trim()).movePointLeft(2).stripTrailingZeros().toPlainString();
	}
}
