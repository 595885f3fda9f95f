package com.gl.v100;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dorlevel.me.CzContactUsActivity;

/**
 * 打开微信提示框的“确定”按钮：公众号已复制，打开微信后可直接粘贴搜索
 */
public class WeixinPositiveListener implements DialogInterface.OnClickListener {

	private CzContactUsActivity owner;

	public WeixinPositiveListener(CzContactUsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Activity activity = CzContactUsActivity.getActivity(owner);
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent == null) {
			Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
		} else {
			activity.startActivity(intent);
		}
	}
}
