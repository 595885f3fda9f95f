/*
 * Shows customer-service contacts. The phone and QQ prefer values stored through SpUtil and fall
 * back to string resources; the WeChat row appears only when AppConfig allows it. Tapping WeChat
 * or QQ copies an id to the clipboard and then opens a confirm dialog with its own positive and
 * negative listeners. Tapping the phone row offers a choice between a software call and a system
 * call. The listener classes receive this activity and read its context and service phone through
 * the static accessors.
 */
package com.dorlevel.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.AppConfig;
import com.gl.v100.DialogUtil;
import com.gl.v100.QqNegativeListener;
import com.gl.v100.QqPositiveListener;
import com.gl.v100.SoftwareCallListener;
import com.gl.v100.SpUtil;
import com.gl.v100.SystemCallListener;
import com.gl.v100.WeixinNegativeListener;
import com.gl.v100.WeixinPositiveListener;
import com.quadalor.R;

/**
 * 联系我们页面
 * 
 */
public class CzContactUsActivity extends CzBaseActivity implements
		View.OnClickListener {
	private TextView kfPhoneText, kfQqText;
	private RelativeLayout weixinLayout, kfQqLayout, kfPhoneLayout;
	/**
	 * Resolved once in initViews; the call listeners read it through getServicePhone.
	 */
	private String servicePhone;// 客服电话

	/**
	 * Created during field initialisation, before onCreate, with a reference to this activity;
	 * they read servicePhone only when a choice is made.
	 */
	DialogInterface.OnClickListener softwareCallListener = new SoftwareCallListener(
			this);

	DialogInterface.OnClickListener systemCallListener = new SystemCallListener(
			this);

	/**
	 * Static accessors let the listener classes reach the private context and service phone.
	 */
	public static Activity getActivity(CzContactUsActivity cz) {
		return cz.context;
	}

	public static String getServicePhone(CzContactUsActivity cz) {
		return cz.servicePhone;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_contact_us);
		titleText.setText(resources.getString(R.string.contact_us));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		initViews();
	}

	private void initViews() {
		kfPhoneText = (TextView) findViewById(R.id.kf_phone);
		kfQqText = (TextView) findViewById(R.id.kf_qq_tv);
		weixinLayout = (RelativeLayout) findViewById(R.id.weixin_code_rl);
		kfQqLayout = (RelativeLayout) findViewById(R.id.kf_qq_rl);
		kfPhoneLayout = (RelativeLayout) findViewById(R.id.kf_phone_rl);

		if (AppConfig.showWeixinContact) {
			weixinLayout.setVisibility(View.VISIBLE);
		} else {
			weixinLayout.setVisibility(View.GONE);
		}

		kfPhoneLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		kfQqLayout.setOnClickListener(this);

		String phone = SpUtil.getString(context,
				"service_phone");
		// An empty or missing stored value falls back to the resource default, and the chosen
		// value is both displayed and used for calls.
		servicePhone = TextUtils.isEmpty(phone) ? resources
				.getString(R.string.kf_phone) : phone;
		kfPhoneText.setText(servicePhone);
		String qq = SpUtil.getString(context, "service_qq");
		kfQqText.setText(TextUtils.isEmpty(qq) ? resources
				.getString(R.string.kf_qq) : qq);
	}

	/**
	 * android.text.ClipboardManager is a deprecated API, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_code_rl:
			ClipboardManager wxClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the stored WeChat code directly, with no resource fallback, so the copied
			// text may be empty.
			String wxCode = SpUtil.getString(context, "jkey_wx_public_code");
			wxClipboard.setText(wxCode);
			// setCanceledOnTouchOutside on the returned dialog lets a tap outside it dismiss it
			// without either listener.
			DialogUtil.getInstance().showConfirmDialog(context, R.string.prompt,"打开微信后可直接粘贴微信号进行搜索", new WeixinPositiveListener(this), new WeixinNegativeListener(this)).setCanceledOnTouchOutside(true);
			break;
		case R.id.kf_phone_rl:
			DialogUtil
					.getInstance()
					.showChoiceDialog(this,
							resources.getString(R.string.call_option),
							resources.getString(R.string.kf_phone_name) + ":" + servicePhone,
							resources.getString(R.string.product) + resources.getString(R.string.software_called),
							resources.getString(R.string.system_call),
							softwareCallListener, systemCallListener)
					.setCanceledOnTouchOutside(true);
			break;
		case R.id.kf_qq_rl:
			ClipboardManager qqClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the displayed text, so the resource default is copied when no QQ number is
			// stored.
			String qqNumber = kfQqText.getText().toString();
			qqClipboard.setText(qqNumber);
			DialogUtil.getInstance().showConfirmDialog(context, R.string.prompt,"打开QQ后可直接粘贴QQ好进行好友搜索", new QqPositiveListener(this), new QqNegativeListener(this)).setCanceledOnTouchOutside(true);
			break;
		}
	}

}
