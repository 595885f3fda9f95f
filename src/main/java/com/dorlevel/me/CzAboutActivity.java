/*
 * Shows the about screen: a version label built from AppUtil.getVersionName, plus rows that open
 * the QR-code download screen, check for an upgrade, or open contact-us. On creation it starts
 * CallApi.checkUpgrade, which reports through the shared handler. When handleMessage gets SUCCESS
 * it reads the stored upgrade URL and sets hasNewVersion. Tapping the upgrade row reads that flag.
 * Until the check has succeeded, the row reports the app as already up to date.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.UpdateDialog;
import com.gl.v100.AppConfig;
import com.gl.v100.AppUtil;
import com.gl.v100.CallApi;
import com.gl.v100.NetUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

/**
 * 关于页面
 * 
 */
public class CzAboutActivity extends CzBaseActivity implements View.OnClickListener {
	private TextView updateHintText, versionText;
	private RelativeLayout scanQrLayout, updateVersionLayout, contactUsLayout;
	/**
	 * Written only by handleMessage on a SUCCESS reply; stays false while the check is pending or
	 * after any other reply.
	 */
	private boolean hasNewVersion = false;// 是否有新版本

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_about_layout);
		titleText.setText(getResources().getString(R.string.about_title));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		setTitleBarColor(resources.getColor(R.color.cz_gray));

		initViews();
	}

	private void initViews() {
		// 版本号
		versionText = (TextView) findViewById(R.id.version_number);
		// 二维码下载
		scanQrLayout = (RelativeLayout) findViewById(R.id.scann_qr_code);
		// 版本升级
		updateVersionLayout = (RelativeLayout) findViewById(R.id.update_new_version);
		contactUsLayout = (RelativeLayout) findViewById(R.id.contact_us);
		updateHintText = (TextView) findViewById(R.id.update_new_hint);
		versionText.setText(getResources().getString(R.string.version_number)
				+ AppUtil.getVersionName(context));
		
		scanQrLayout.setOnClickListener(this);
		updateVersionLayout.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);

		// The reply arrives later as a Message on handler and is processed in handleMessage, not
		// returned here.
		CallApi.getInstance(context).checkUpgrade(handler);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case CallApi.SUCCESS:
			String update = SpUtil.getString(context,
					"JKey_UpgradeUrl");
			// A stored URL of five characters or fewer counts as no upgrade. For example, a
			// 30-character URL shows the hint and enables the dialog.
			if (update.length() > 5) {
				updateHintText.setVisibility(View.VISIBLE);
				hasNewVersion = true;
			} else {
				updateHintText.setVisibility(View.GONE);
				hasNewVersion = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//二维码下载
		case R.id.scann_qr_code:
			openActivity(context, CzQrCodeDownloadActivity.class);
			break;
		//检查新版本升级
		case R.id.update_new_version:
			checkUpdate();
			break;
		//联系我们
		case R.id.contact_us:
			openActivity(context, CzContactUsActivity.class);
			break;
		default:
			break;
		}
	}
    /**
     * 升级新版本
     */
	private void checkUpdate() {
		// With no network the tap does nothing at all; no dialog or toast is shown.
		if (NetUtil.isNetworkAvailable(context)) {
			if (hasNewVersion) {
				// The dialog text comes from the version and info strings stored alongside the
				// upgrade URL.
				UpdateDialog update = new UpdateDialog(context, false);
				update.setText(SpUtil.getString(context, "JKey_new_version"),
						SpUtil.getString(context, "JKey_UpgradeInfo"));
				update.show();
			} else {
				Toast.makeText(context,
						"您的" + AppConfig.productName + "版本已是最新版本，无需升级！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
