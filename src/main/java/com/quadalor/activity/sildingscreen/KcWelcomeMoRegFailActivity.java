/*
 * Screen offering two ways forward after SMS-uplink registration: voice-code registration, or
 * skipping straight to the main screen. Each button starts its target with a marking extra and
 * then finishes this screen, so Back does not return here.
 */
package com.quadalor.activity.sildingscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalor.KC2011;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.uuwldh.R;

/** 短信上行注册失败：改用语音验证码注册，或先去体验 */
public class KcWelcomeMoRegFailActivity extends KcBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_mo_reg_fail);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.title_back_jt);
		// The isMoRegFail extra only picks the title. When the extra is missing, the screen is
		// titled as plain registration.
		mTitleTextView.setText(getIntent().getBooleanExtra("isMoRegFail", false) ? "注册失败" : "注册");
		findViewById(R.id.kc_mo_fail_voice_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, KcWelcomeNewRegisterActivity.class).putExtra("autoType", "voice"));
				finish();
			}
		});
		findViewById(R.id.kc_mo_fail_skip_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, KC2011.class).putExtra("isNormalFlow", false));
				finish();
			}
		});
		KcApplication.getInstance().addActivity(this);
	}
}
