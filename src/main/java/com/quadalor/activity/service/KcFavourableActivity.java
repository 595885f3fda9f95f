/*
 * Shows promotional text with recharge and tariff buttons, plus a right title button that opens a
 * web page. onCreate reports the open time and fills the text from AppPromoUtil, using a fallback
 * string when that text is empty. onDestroy reports how long the screen lived, measured from
 * startTime. HandleRightNavBtn opens KcHtmlActivity with the URL and title stored in KcUserConfig,
 * but only when a network is available.
 */
package com.quadalor.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.activity.KcHtmlActivity;
import com.gl.v100.NetUtil;
import com.quadalor.base.KcUserConfig;
import com.quadalor.util.AppPromoUtil;
import com.quadalor.util.StatReporter;
import com.uuwldh.R;

/**
 * 功 能： 优惠专区页面
 * */
public class KcFavourableActivity extends KcBaseActivity {
	private TextView favourableInfoText;
	private Button rechargeButton;
	private Button tariffButton;
	/**
	 * Set at the very start of onCreate so onDestroy can report the elapsed milliseconds.
	 */
	private Long startTime;

	private View.OnClickListener rechargeListener = new RechargeClickListener(
			this);
	
	private View.OnClickListener tariffListener = new TariffClickListener(
			this);

	@Override
	protected void HandleRightNavBtn() {
		if (NetUtil.isNetworkAvailable(mContext)) {
			Intent intent = new Intent();
			String url = KcUserConfig.getDataString(mContext,
					"vip_center_url");
			String title = KcUserConfig.getDataString(mContext,
					"vip_center_info");
			// A missing or empty stored title falls back to a resource string; the URL is passed
			// on as stored, with no such fallback.
			if (title == null || title.length() == 0) {
				title = getResources().getString(R.string.vip_top_title);
			}
			intent.putExtra("flag", "false");
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.setClass(mContext, KcHtmlActivity.class);
			startActivity(intent);
		} else {
			mToast.show(getResources().getString(
					R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
		// Reported in whole seconds, while onDestroy reports a duration in milliseconds.
		StatReporter.report(1111, startTime / 1000);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_favourate);
		initTitleNavBar();
		mTitleTextView.setText(getResources().getString(
				R.string.favourate_top_title));
		showLeftNavaBtn(R.drawable.title_back_jt);
		showRightNavaBtn(R.drawable.title_setting_vip);
		favourableInfoText = (TextView) findViewById(R.id.favourableInfoView);
		String favourableInfo = AppPromoUtil.getFavourableInfo(mContext);// 优惠信息
		// Empty promo text shows a fallback resource string instead of leaving the view blank.
		if ("".equals(favourableInfo)) {
			favourableInfoText.setText(getResources().getString(
					R.string.favourate_no_facourate));
		} else {
			favourableInfoText.setText(favourableInfo);
		}
		rechargeButton = (Button) findViewById(R.id.back1);
		rechargeButton.setText(getResources().getString(
				R.string.favourate_button_recharge));
		rechargeButton.setOnClickListener(rechargeListener);
		tariffButton = (Button) findViewById(R.id.zfsm);
		tariffButton.setText(getResources().getString(
				R.string.favourate_button_tariff));
		tariffButton.setOnClickListener(tariffListener);
		KcApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown and subtracts the startTime set in onCreate.
		StatReporter.report(2112, System.currentTimeMillis() - startTime);
	}
}
