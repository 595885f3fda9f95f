/*
 * Menu click that gets the owning activity through its static getActivity. It then asks
 * AppUtil.launchApp to start the com.tencent.mm package, passing the not-installed text.
 */
package com.gl.v100;

import android.app.Activity;
import android.view.View;

import com.dorlevel.me.CzFocusWeChatIDActivity;

/**
 * 关注微信公众号页面弹出菜单的“打开微信”
 */
public class OpenWeChatClickListener implements View.OnClickListener {

	private CzFocusWeChatIDActivity owner;

	public OpenWeChatClickListener(CzFocusWeChatIDActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Activity activity = CzFocusWeChatIDActivity.getActivity(owner);
		AppUtil.launchApp(activity, "com.tencent.mm", "您还没有安装微信");
	}
}
