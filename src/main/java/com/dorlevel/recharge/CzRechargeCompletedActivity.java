/*
 * Shows the screen after a successful phone-credit recharge: a success message, an optional ad
 * carousel, and a right title-bar button. initViews must run before loadAdData, because loadAdData
 * writes into titleView, which initViews looks up. The right button opens CzBalanceActivity and
 * finishes this screen, so going back does not return here.
 */
package com.dorlevel.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.me.CzBalanceActivity;
import com.dorlevel.widgets.AdWidget;
import com.gl.v100.AdManager;
import com.gl.v100.SpUtil;
import com.quadalor.R;

import java.util.ArrayList;

public class CzRechargeCompletedActivity extends CzBaseActivity{

	private AdWidget adWidget;
	private TextView titleView;
	private TextView infoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_register_completed);
		initViews();
		loadAdData();
	}

	/**初始化View**/
	private void initViews() {
		initTitleBar();
		initRightButton();
		showRightButton("话费余额",R.drawable.cz_title_back);
		adWidget = (AdWidget)findViewById(R.id.register_adwidget);
		titleView = (TextView) findViewById(R.id.title_name);
		infoView = (TextView) findViewById(R.id.register_info);
		// The message includes the amount only when a non-empty value is stored under
		// RECHARGEPRICE; otherwise the generic success text is shown.
		String mobiPrice = SpUtil.getString(mContext,"RECHARGEPRICE");
		if(TextUtils.isEmpty(mobiPrice)){
			infoView.setText("话费充值成功，快去【话费余额】查看详情吧！");
		}else{
			infoView.setText(mobiPrice+"元话费充值成功，快去【话费余额】查看详情吧！");
		}
	}

	/**加载广告**/
	private void loadAdData() {
		// The ad block is hidden when nothing is stored under this key; otherwise the stored
		// string is parsed into ad items and shown under the section title.
		String adStr=SpUtil.getString(mContext,"jkey_addata_regchagepage");
		if(TextUtils.isEmpty(adStr)){
			findViewById(R.id.completed_adwidget_ll).setVisibility(View.GONE);
		}else{
			findViewById(R.id.completed_adwidget_ll).setVisibility(View.VISIBLE);
			titleView.setText(getResources().getString(R.string.rechage_complete));
			ArrayList<CzAdConfigItem> adConfigs = AdManager.getInstance().parseAdItems(adStr);
			// Clearing existing children and stopping scrolling first keeps a repeated load from
			// stacking a second set of ads onto the widget.
			if(adWidget.getChildCount()>0){
				adWidget.removeAllViews();
				adWidget.stopAutoScroll();
			}
			adWidget.addAdData(adConfigs);
			adWidget.isNeedPointBg(true);
			adWidget.startAutoScroll();
			adWidget.startAutoScroll(mBaseHandler);
		}
	}
	
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		openActivity(mContext,CzBalanceActivity.class);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
