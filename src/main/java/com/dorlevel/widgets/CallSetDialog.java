/*
 * Presents four call-type choices as a full-width panel pinned near the top of the screen and
 * marks the current choice with a theme-tinted check. checkView is the single path both for
 * restoring the saved choice in initView and for handling a tap. Each run therefore rewrites the
 * saved value, logs an analytics event, sends the handler message and cancels the dialog. The
 * handler passed in must be non-null because every checkView call sends to it.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.v100.AppConfig;
import com.gl.v100.DeviceInfo;
import com.gl.v100.SpUtil;
import com.gl.v100.DrawableUtil;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Lets the user pick a call type, stored under SpUtil.KEY_DIAL_TYPE as "0" back, "1" soft, "2"
 * can, "3" hand. Each pick is posted to the handler with what = CALL_TYPESET_FLAG and the label
 * under "msgStr".
 */
public class CallSetDialog extends Dialog implements android.view.View.OnClickListener {
	private Context mContext;
	private ImageView rbCallBack;
	private ImageView rbCallSoft;
	private ImageView rbCallCan;
	private ImageView rbCallHand;
	private LinearLayout rbCallBackLayout, rbCallSoftLayout, rbCallCanLayout, rbCallHandLayout;

    /**
     * Receives one CALL_TYPESET_FLAG message per checkView call. The caller supplies it and reads
     * the chosen label from the message data.
     */
    private Handler mHandler;

    /**
	 * 通话方式设置
	 */
	public static final int CALL_TYPESET_FLAG = 0x48;

	public CallSetDialog(Context context, Handler handler) {
		super(context, R.style.CommonDialogStyle);
		this.mContext = context;
		this.mHandler = handler;
		initView();
	}

	private void initView() {
		View contentView = View.inflate(mContext, R.layout.kc_call_setting, null);
		TextView tv_call_setting_content = (TextView)contentView.findViewById(R.id.tv_call_setting_content);
		tv_call_setting_content.setText(Html.fromHtml("<font color='#212121'>智能拨打</font><font color='#fe5a18'> (推荐)</font>"));
		rbCallBack = (ImageView)contentView.findViewById(R.id.rb_call_back);
		rbCallSoft = (ImageView)contentView.findViewById(R.id.rb_call_soft);
		rbCallCan = (ImageView)contentView.findViewById(R.id.rb_call_can);
		rbCallHand = (ImageView)contentView.findViewById(R.id.rb_call_hand);
		rbCallBackLayout = (LinearLayout) contentView.findViewById(R.id.rb_call_back_layout);
		rbCallSoftLayout = (LinearLayout) contentView.findViewById(R.id.rb_call_soft_layout);
		rbCallCanLayout = (LinearLayout) contentView.findViewById(R.id.rb_call_can_layout);
		rbCallHandLayout = (LinearLayout) contentView.findViewById(R.id.rb_call_hand_layout);

		rbCallBackLayout.setOnClickListener(this);
		rbCallSoftLayout.setOnClickListener(this);
		rbCallCanLayout.setOnClickListener(this);
		rbCallHandLayout.setOnClickListener(this);

		// The saved type defaults to AppConfig.DEFAULT_DIAL_TYPE. A value other than "0" to "3"
		// matches no branch, so no option is checked and nothing is sent at this point.
		String call_type = SpUtil.getString(mContext, SpUtil.KEY_DIAL_TYPE, AppConfig.DEFAULT_DIAL_TYPE);
		if ("0".equals(call_type)) {
			// An analytics event naming the current type is logged each time the dialog is built,
			// before the choice is restored.
			MobclickAgent.onEvent(mContext,"Dail_callType_callback");
			//回拨
            checkView(R.id.rb_call_back_layout);
        } else if ("1".equals(call_type)) {
        	MobclickAgent.onEvent(mContext,"Dail_callType_callsoft");
        	checkView(R.id.rb_call_soft_layout);
        } else if ("2".equals(call_type)) {
        	MobclickAgent.onEvent(mContext,"Dail_callType_callcan");
        	checkView(R.id.rb_call_can_layout);
        } else if ("3".equals(call_type)) {
        	MobclickAgent.onEvent(mContext,"Dail_callType_callhand");
        	checkView(R.id.rb_call_hand_layout);
        }
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Placement scales with screen density. At density 2.0 the panel sits 90 px below the top
		// edge, is 582 px tall and spans the full screen width.
		window.setGravity(Gravity.TOP);
		lp.x = 0;// 新位置X坐标
		lp.y = (int) (45 * DeviceInfo.density);
		lp.width = DeviceInfo.screenWidth;  // 宽度
		lp.height = (int)(291 * DeviceInfo.density);// 高度
		lp.alpha = 1.0f; // 透明度
		window.setAttributes(lp);
	}

	@Override
	public void onClick(android.view.View v) {
		// Only the four option rows register this listener, so the id is always one of the layout
		// ids handled in checkView.
		checkView(v.getId());
	}

	private void checkView(int layoutId) {
		// All four marks are reset to the unchecked drawable first. As a result exactly one shows
		// as checked after a matching id, and none after an unknown one.
		rbCallBack.setImageResource(R.drawable.dial_set_check);
		rbCallSoft.setImageResource(R.drawable.dial_set_check);
		rbCallCan.setImageResource(R.drawable.dial_set_check);
		rbCallHand.setImageResource(R.drawable.dial_set_check);
		String msgStr = "";
    	switch (layoutId) {
		case R.id.rb_call_back_layout:
			rbCallBack.setImageDrawable(DrawableUtil.tintDrawable(mContext, R.drawable.dial_set_checked, R.color.theme_color));
			MobclickAgent.onEvent(mContext,"Rec_DialSet_Back");
			SpUtil.putString(mContext, SpUtil.KEY_DIAL_TYPE, "0");
			msgStr = AppConfig.appContext.getString(R.string.manual_back);
			break;
		case R.id.rb_call_soft_layout:
			rbCallSoft.setImageDrawable(DrawableUtil.tintDrawable(mContext, R.drawable.dial_set_checked, R.color.theme_color));
			MobclickAgent.onEvent(mContext,"Rec_DialSet_Direct");
			msgStr = AppConfig.appContext.getString(R.string.manual_direct);
			SpUtil.putString(mContext, SpUtil.KEY_DIAL_TYPE, "1");
			break;
		case R.id.rb_call_can_layout:
			rbCallCan.setImageDrawable(DrawableUtil.tintDrawable(mContext, R.drawable.dial_set_checked, R.color.theme_color));
			MobclickAgent.onEvent(mContext,"Rec_DialSet_Intel");
			// The smart option uses a fixed label, while the other three read theirs from string
			// resources.
			msgStr = "智能";
			SpUtil.putString(mContext, SpUtil.KEY_DIAL_TYPE, "2");
			break;
		case R.id.rb_call_hand_layout:
			rbCallHand.setImageDrawable(DrawableUtil.tintDrawable(mContext, R.drawable.dial_set_checked, R.color.theme_color));
			MobclickAgent.onEvent(mContext,"Rec_DialSet_Manual");
			msgStr = AppConfig.appContext.getString(R.string.call_dial_my);
			SpUtil.putString(mContext, SpUtil.KEY_DIAL_TYPE, "3");
			break;
		// An unknown id leaves msgStr empty, but the message is still sent and the dialog is still
		// cancelled.
		default:
			break;
		}
		Message msg = new Message();
		Bundle data = new Bundle();
		msg.what = CALL_TYPESET_FLAG;
		data.putString("msgStr", msgStr);
		msg.setData(data);
		mHandler.sendMessage(msg);
		// Using cancel() rather than dismiss() also fires any cancel listener set on the dialog.
		cancel();
	}
}
