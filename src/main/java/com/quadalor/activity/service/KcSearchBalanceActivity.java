/*
 * Screen that asks the server for the logged-in account's balance as soon as it is created and
 * shows the reply in one text view. onCreate registers a receiver for the balance action before it
 * fires the user/balance request, so the reply cannot come back before anything is listening.
 * handleKcBroadcast, the hook for received broadcasts, then turns the reply's JSON into the text
 * shown.
 */
package com.quadalor.activity.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import org.json.JSONObject;
import com.quadalor.service.KcCoreService;
import com.uuwldh.R;

import java.util.Hashtable;

/**
 * 查询余额：向服务器查已登录账号的余额并显示，失败时显示服务器给的原因
 */
public class KcSearchBalanceActivity extends KcBaseActivity {
	private TextView balanceText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_search_balance);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.title_back_jt);
		mTitleTextView.setText("账户余额");
		balanceText = (TextView) findViewById(R.id.search_balance_text);
		kcBroadcastReceiver = new KcBroadcastReceiver(this);
		registerReceiver(kcBroadcastReceiver, new IntentFilter("com.kc.logic.search_balance"));
		KcCoreService.requstServiceMethod(mContext, "user/balance",
				new Hashtable<String, String>(), "com.kc.logic.search_balance", "uid");
		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		try {
			JSONObject ob = new JSONObject(intent.getStringExtra("msg"));
			// A result of "0" means success. For example {result:"0", balance:"12.5"} shows 12.5元,
			// while any other result shows the server's reason text.
			balanceText.setText("0".equals(ob.getString("result")) ? ob.getString("balance") + "元"
					: ob.getString("reason"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
