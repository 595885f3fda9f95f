/*
 * Routes the splash page's messages on the main thread. handleMessage picks the next step by
 * msg.what. goNext chooses between the main page and the login page from the login state and the
 * logged-out flag.
 */
package com.gl.v100;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.netPhone.SlideActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.start.CzLoginActivity;

/**
 * 启动页的消息：
 * 1 有网络，进入下一页（已登录进主页，否则进登录页）；
 * 2 首次启动（安装或升级后），进入引导页；
 * 3 没有网络，同样进入下一页；
 * 4 启动图片广告结束，隐藏图片、显示广告联盟的开屏区域。
 * 启动页在 onStop 里自己结束。
 */
public class SplashHandler extends Handler {

	private SplashActivity owner;

	public SplashHandler(SplashActivity owner) {
		// Bound to the main looper so messages can be sent from background threads and still touch
		// views.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = SplashActivity.getContext(owner);
		switch (msg.what) {
		case 1:
			goNext(context);
			break;
		case 2:
			// Case 2 starts the guide page without any login check.
			context.startActivity(new Intent(context, SlideActivity.class));
			break;
		case 3:
			Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			goNext(context);
			break;
		case 4:
			SplashActivity.getSplashImage(owner).setVisibility(View.GONE);
			SplashActivity.getAppLogo(owner).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void goNext(Context context) {
		// 用户已离开启动页
		if (owner.isFinishing()) {
			return;
		}
		Uri uri = SplashActivity.getIntentData(owner);
		Intent intent;
		// Both conditions must hold: a stored login that the user has explicitly logged out of
		// still goes to the login page.
		if (AppUtil.isLoggedIn(context) && !SpUtil.getBoolean(context, SpUtil.KEY_LOGGED_OUT, false)) {
			intent = new Intent(context, CzMainActivity.class);
			// The launch URI is forwarded only to the main page; the login page does not receive
			// it.
			intent.putExtra("uri", uri);
		} else {
			intent = new Intent(context, CzLoginActivity.class);
		}
		context.startActivity(intent);
	}
}
