/*
 * Handles the server's package reply. A result of "0" with a non-empty goods array is stored in
 * user settings along with the flag. The recharge screen then rebuilds its items, and the list
 * adapter and list height are refreshed. Any other reply, or a parse failure, leaves stored
 * packages and the list unchanged.
 */
package com.quadalor.activity.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quadalor.base.KcUserConfig;
import com.quadalor.util.ViewUtil;
import com.uuwldh.R;

import org.json.JSONObject;

/** 服务器的套餐应答：保存后刷新套餐列表 */
public class PackageReceiver extends BroadcastReceiver {
	private final KcRechargeMain act;

	public PackageReceiver(KcRechargeMain act) {
		this.act = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			if (!"0".equals(json.getString("result")) || json.getJSONArray("goods").length() == 0) {
				return;
			}
			KcUserConfig.setData(context, "RechargeGoodsInfo", json.getJSONArray("goods").toString());
			KcUserConfig.setData(context, "APPSERVER_GOODS_CONFIG_FLAG", json.optString("flag"));
			act.initViews();
			ListView listView = (ListView) act.findViewById(R.id.charge_package_listview);
			((RechargePackageAdapter) listView.getAdapter()).setItems(act.packageItems);
			ViewUtil.adjustListViewHeight(listView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
