/*
 * Payment screen for one package, showing the description, promotion and price from the intent.
 * The pay button shows a non-cancelable progress dialog and registers a receiver for the pay
 * result action. It then asks KcCoreService to run recharge/pay with brand, goods and price. The
 * reply comes back through handleKcBroadcast, which closes the dialog and shows the server's
 * reason text.
 */
package com.quadalor.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.service.KcCoreService;
import com.uuwldh.R;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * 支付所选套餐：extras brandid、goodsid、price（分）、mPakDesc、mPromotion。支付结果由服务器的 recharge/pay 回答。
 */
public class KcRechargePayTypes extends KcBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_recharge_pay);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.title_back_jt);
		mTitleTextView.setText("选择支付方式");
		final Intent intent = getIntent();
		int price = 0;
		try {
			// Price is in fen and shown with integer division, so 1999 displays as 19元. A missing
			// or non-numeric value shows 0, while the raw string is still what gets sent.
			price = Integer.parseInt(intent.getStringExtra("price"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.kc_pay_info)).setText(intent.getStringExtra("mPakDesc") + "\n"
				+ intent.getStringExtra("mPromotion") + "\n金额：" + price / 100 + "元");
		findViewById(R.id.kc_pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadProgressDialog("正在提交，请稍候...", false);
				// The earlier receiver is unregistered first, so repeated taps leave only one
				// registered.
				unregisterKcBroadcast();
				kcBroadcastReceiver = new KcBroadcastReceiver();
				registerReceiver(kcBroadcastReceiver, new IntentFilter("com.kc.logic.pay"));
				Hashtable<String, String> params = new Hashtable<String, String>();
				// String.valueOf turns a missing extra into the text "null" instead of passing
				// null, which Hashtable would reject.
				params.put("brandid", String.valueOf(intent.getStringExtra("brandid")));
				params.put("goodsid", String.valueOf(intent.getStringExtra("goodsid")));
				params.put("price", String.valueOf(intent.getStringExtra("price")));
				KcCoreService.requstServiceMethod(mContext, "recharge/pay", params, "com.kc.logic.pay", "uid");
			}
		});
		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		dismissProgressDialog();
		try {
			// A reply whose msg is missing, is not JSON or lacks "reason" shows the generic
			// failure text instead.
			mToast.show(new JSONObject(intent.getStringExtra("msg")).getString("reason"), Toast.LENGTH_LONG);
		} catch (Exception e) {
			mToast.show("支付失败", Toast.LENGTH_LONG);
		}
	}
}
