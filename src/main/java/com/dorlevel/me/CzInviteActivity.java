/*
 * Shows the invite-friends screen, highlighting one number view for each invite the user has.
 * onCreate reads the current and previous invite counts from SpUtil and stores the current count
 * as the new previous count right away, so a later visit animates only invites added since. It
 * also builds a CzShareDialog from the share text, which getShareDialog exposes. The invite button
 * gets an InviteButtonClickListener built with this activity.
 */
package com.dorlevel.me;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.dorlevel.application.CzApplication;
import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.CzShareDialog;
import com.gl.v100.SpUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.InviteButtonClickListener;
import com.gl.v100.InviteAnimationListener;
import com.gl.v100.ShareUtil;
import com.gl.v100.DrawableUtil;
import com.quadalor.R;

import java.util.HashMap;

/**
 * 邀请好友界面
 */
public class CzInviteActivity extends CzBaseActivity implements View.OnClickListener {

	private Button inviteButton;

	private int inviteNumber;
	private int oldInviteNumber;
	private CzShareDialog shareDialog;
	private Animation numberAnimation;

	public static CzShareDialog getShareDialog(CzInviteActivity activity) {
		return activity.shareDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.kc_invite_activity);
		initTitleBar();
		mTitleView.setText(getResources().getString(R.string.my_tv2));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		inviteNumber = SpUtil.getInt(mActivity, "jkey_invite_number", 0);
		oldInviteNumber = SpUtil.getInt(mActivity, "jkey_invite_old_number", 0);
		SpUtil.putInt(mActivity, "jkey_invite_old_number", inviteNumber);
		HashMap<String, String> uMShare = new HashMap<String, String>();
		String str_info = ShareUtil.getShareContent();
		if (str_info.contains("http://")) {
			uMShare.put("urlShare", str_info.substring(str_info.indexOf("http://")));
		}
		uMShare.put("titleShare", AppConfig.appName);
		uMShare.put("contentShare", str_info);

		shareDialog = new CzShareDialog(mActivity, uMShare);

		initViews();
		CzApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		inviteButton = (Button) findViewById(R.id.btn_invite);
		inviteButton.setOnClickListener(new InviteButtonClickListener(this));

		startNumberAnimations();
	}

	/**
	 * 开启数字动画效果
	 */
	@SuppressLint("NewApi")
	private void startNumberAnimations() {
		try {
			// Number views are looked up by the names tv_invite_number1 to tv_invite_numberN. If
			// one lookup fails, the exception is caught and the remaining numbers keep their
			// default look.
			for (int i = 0; i < inviteNumber; i++) {// 添加邀请启数字
				TextView numberText = (TextView) findViewById(getResources().getIdentifier("tv_invite_number" + (i + 1), "id", mActivity.getPackageName()));
				numberText.setBackground(DrawableUtil.tintDrawable(mActivity, R.drawable.invite_number_blue_bg, R.color.theme_color));
				numberText.setTextColor(Color.WHITE);
				// Only numbers beyond the previous count animate. Duration grows by 150 ms per
				// position, e.g. the 1st number takes 150 ms and the 4th 600 ms, so new numbers
				// settle one after another.
				if (i >= oldInviteNumber) {
					numberAnimation = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					numberAnimation.setDuration((i + 1) * 300 / 2);
					numberText.startAnimation(numberAnimation);

					// Only the last number's animation gets the listener, and only when that
					// number is a new one.
					if (i == inviteNumber - 1) {// 最后一个附带的效果
						numberAnimation.setAnimationListener(new InviteAnimationListener(this));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public void onClick(View v) {
	}

}
