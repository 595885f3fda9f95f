/*
 * Shows four dial-type rows and stores the tapped one under SpUtil.KEY_DIAL_TYPE as a code from
 * "0" to "3". It then redraws the icons so only the matching row shows the checked drawable. On
 * open, the stored code is read back, falling back to AppConfig.DEFAULT_DIAL_TYPE. Each redraw
 * ends by passing the stored dial type to CallRecordUtil.setCallType.
 */
package com.dorlevel.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.CallRecordUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.SpUtil;
import com.quadalor.R;

/**
 * @说明 设置拨号方式页面
 */
public class CzDialSetTypeActivity extends CzBaseActivity implements View.OnClickListener{

	/**
	 * Row containers, one per dial type; each is a click target handled in onClick.
	 */
	private RelativeLayout callbackLayout, callAutoLayout, callDirectLayout, callManualLayout;
	/**
	 * Icons paired with the rows; a recognised code sets exactly one of them to dial_set_checked
	 * and the other three to dial_set_check.
	 */
	private ImageView callbackImg, callAutoImg, callDirectImg, callManualImg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks up views in this layout, so the layout is set first.
		setContentLayout(R.layout.cz_dialtype_set);
		titleTv.setText(resources.getString(R.string.dial_set_tv));
		setLeftButton(R.drawable.cz_back_selecter);
		setTitleBarColor(resources.getColor(R.color.cz_gray));
		
		initViews();
	}
	
	/** 初始化组件 **/
	private void initViews() {
		callbackLayout = (RelativeLayout) findViewById(R.id.callback_type_layout);
		callAutoLayout = (RelativeLayout) findViewById(R.id.callauto_type_layout);
		callDirectLayout = (RelativeLayout) findViewById(R.id.calldirect_type_layout);
		callManualLayout = (RelativeLayout) findViewById(R.id.callmanual_type_layout);
		
		callbackImg = (ImageView) findViewById(R.id.callback_img);
		callAutoImg= (ImageView) findViewById(R.id.callauto_img);
		callDirectImg = (ImageView) findViewById(R.id.calldirect_img);
		callManualImg = (ImageView) findViewById(R.id.callmanual_img);
		
		callbackLayout.setOnClickListener(this);
		callAutoLayout.setOnClickListener(this);
		callDirectLayout.setOnClickListener(this);
		callManualLayout.setOnClickListener(this);
		
		// If the default is anything other than "0" to "3" and nothing is stored yet, showCallType
		// changes no icon.
		showCallType(SpUtil.getString(currentActivity, SpUtil.KEY_DIAL_TYPE, AppConfig.DEFAULT_DIAL_TYPE));
	}
	
	@Override
	public void onClick(View v) {
		// Codes are callback "0", direct "1", auto "2" and manual "3". Each branch re-reads the
		// value from SpUtil rather than using the literal, so the icons follow what was actually
		// stored.
		switch (v.getId()) {
		case R.id.callback_type_layout:
			SpUtil.putString(currentActivity, SpUtil.KEY_DIAL_TYPE, "0");
			showCallType(SpUtil.getString(currentActivity, SpUtil.KEY_DIAL_TYPE));
			break;
		case R.id.calldirect_type_layout:
			SpUtil.putString(currentActivity, SpUtil.KEY_DIAL_TYPE, "1");
			showCallType(SpUtil.getString(currentActivity, SpUtil.KEY_DIAL_TYPE));
			break;
		case R.id.callauto_type_layout:
			SpUtil.putString(currentActivity, SpUtil.KEY_DIAL_TYPE, "2");
			showCallType(SpUtil.getString(currentActivity, SpUtil.KEY_DIAL_TYPE));
			break;
		case R.id.callmanual_type_layout:
			SpUtil.putString(currentActivity, SpUtil.KEY_DIAL_TYPE, "3");
			showCallType(SpUtil.getString(currentActivity, SpUtil.KEY_DIAL_TYPE));
			break;
		}
	}
	
	// 根据拨号方式选择显示图标
	private void showCallType(String calltype) {
		// calltype must be non-null, since equals is called on it; an unrecognised value leaves
		// all icons as they were. Example: "2" checks only callAutoImg.
		if (calltype.equals("0")) {
			callManualImg.setImageResource(R.drawable.dial_set_check);
			callDirectImg.setImageResource(R.drawable.dial_set_check);
			callbackImg.setImageResource(R.drawable.dial_set_checked);
			callAutoImg.setImageResource(R.drawable.dial_set_check);
		}else if (calltype.equals("1")) {
			callManualImg.setImageResource(R.drawable.dial_set_check);
			callDirectImg.setImageResource(R.drawable.dial_set_checked);
			callbackImg.setImageResource(R.drawable.dial_set_check);
			callAutoImg.setImageResource(R.drawable.dial_set_check);
		}else if (calltype.equals("2")) {
			callManualImg.setImageResource(R.drawable.dial_set_check);
			callDirectImg.setImageResource(R.drawable.dial_set_check);
			callbackImg.setImageResource(R.drawable.dial_set_check);
			callAutoImg.setImageResource(R.drawable.dial_set_checked);
		}else if (calltype.equals("3")) {
			callManualImg.setImageResource(R.drawable.dial_set_checked);
			callDirectImg.setImageResource(R.drawable.dial_set_check);
			callbackImg.setImageResource(R.drawable.dial_set_check);
			callAutoImg.setImageResource(R.drawable.dial_set_check);
		}
		/* 设置通话记录标识 */
		CallRecordUtil.setCallType(currentActivity, SpUtil.getString(currentActivity, SpUtil.KEY_DIAL_TYPE, getResources().getString(R.string.call_default_type)));
	}
}
