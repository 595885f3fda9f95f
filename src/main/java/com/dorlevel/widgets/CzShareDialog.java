/*
 * A bottom share sheet that sends taps on its tv_message, tv_weixin, tv_friends and tv_qq entries
 * to a ShareManager built from the same shareMap, and closes when btn_wait is tapped. A null
 * shareMap turns every tap into an error toast. The class also implements the WeChat SDK event
 * handler interface. Only onResp responds, by showing a toast with the error code.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.gl.v100.AppConfig;
import com.gl.v100.DeviceInfo;
import com.gl.v100.ShareManager;
import com.quadalor.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class CzShareDialog extends Dialog implements View.OnClickListener,IWXAPIEventHandler{
	private Context mContext;
	private View contentView;
	private Animation mTranslateAnimation;
	private ShareManager shareManager;
	private HashMap<String, String> shareMap;

	/**
	 * contentView is inflated before initView, which wires it up and installs it as the dialog
	 * content. ShareManager receives the same map that onClick checks for null.
	 */
	public CzShareDialog(Context context,HashMap<String, String> shareMap) {
		super(context, R.style.CommonDialogStyle);
		contentView = View.inflate(context, R.layout.invite_dlog, null);
		mContext = context;
		this.shareManager = new ShareManager(mContext, shareMap);
		this.shareMap=shareMap;
		initView(context);
	}

	private void initView(Context context) {
		contentView.findViewById(R.id.tv_message).setOnClickListener(this);
		contentView.findViewById(R.id.tv_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.tv_friends).setOnClickListener(this);
		contentView.findViewById(R.id.tv_qq).setOnClickListener(this);
		contentView.findViewById(R.id.btn_wait).setOnClickListener(this);
		
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window dialogWindow = getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Top gravity with a y offset of screenHeight minus a quarter, and a height of one
		// quarter, places the window over the bottom quarter of the screen. For example, 1920
		// gives y 1440 and height 480, using integer division.
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0;
		lp.y = DeviceInfo.screenHeight - DeviceInfo.screenHeight/4;
		lp.width = DeviceInfo.screenWidth;
		lp.height = DeviceInfo.screenHeight/4;
		lp.alpha = 1;
		dialogWindow.setAttributes(lp);
		mTranslateAnimation = new TranslateAnimation(0, 0, DeviceInfo.screenHeight,0);
		mTranslateAnimation.setDuration(500); 
	}

	@Override
	public void onClick(View v) {

		// With no map, every tap, btn_wait included, only shows the error toast and the dialog
		// stays open.
		if (shareMap==null) {
			Toast.makeText(mContext, AppConfig.appContext.getString(R.string.share_errer_msg), Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.tv_message:
				shareManager.sendSms("");
				break;
			case R.id.tv_weixin:
				shareManager.shareWeixin();
				break;
			case R.id.tv_friends:
				shareManager.shareFriends();
				break;
			case R.id.tv_qq:
				shareManager.shareQq();
				break;
			case R.id.btn_wait:
				dismiss();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Shows the fixed text followed by resp.errCode for every response, whatever the value of
		// errCode.
		Toast.makeText(getContext(), "分享失败"+resp.errCode, Toast.LENGTH_LONG).show();
	}
	
	
}
