/*
 * Shows and toggles the caller-ID card service. onCreate sends a "search" request through CallApi
 * and passes mHandler with it. When handleBaseMessage gets a CallApi.SUCCESS message, it reads the
 * saved status code and validity time from SpUtil. applyStatus and updateSwitchState then turn
 * that status into the switch image and also set phoneOpen. onClick uses phoneOpen to choose
 * between sending "stop" and "open", so the switch only matches the service after a status has
 * been applied.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.CallApi;
import com.gl.v100.DialogUtil;
import com.gl.v100.AppConfig;
import com.gl.v100.SpUtil;
import com.gl.v100.OpenDisplayPhoneListener;
import com.gl.v100.CancelDisplayPhoneListener;
import com.quadalor.R;

import java.util.Hashtable;

/**
 * 来电名片Activity
 * 获取来电名片状态，开通，关闭
 */
public class CzDisplayPhonoActivity extends CzBaseActivity implements View.OnClickListener {

	private  ImageView cid_open_close_img;

	private  TextView display_phone_time;

	/**
	 * Set only by updateSwitchState. It stays false until a status of 1 is applied, so a tap
	 * before any reply is handled as an open request.
	 */
	private boolean phoneOpen; // 来电显示是否打开

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_display_phone);
		mTitleView.setText(mResources.getString(R.string.display_phone_title));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		setContentBackground(mResources.getColor(R.color.cz_gray));
		initViews();
		operate("search");
	}

	private void initViews() {
		cid_open_close_img=(ImageView) findViewById(R.id.cid_open_close);
		display_phone_time=(TextView) findViewById(R.id.display_phone_time);
		cid_open_close_img.setOnClickListener(this);
	}

	/**
	 * 发起操作命令
	 * @param operate
	 *        操作指令，如：search、open、stop
	 */
	private  void sendOperate(String operate){
		// The command string is the only entry put in the request table.
		Hashtable<String, String> hash = new Hashtable<String, String>();
		hash.put("operate", operate);
		CallApi.getInstance(mActivity).requestDisplayPhone(hash, mHandler);
	}
	
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case CallApi.SUCCESS:
			// The status is read from SpUtil, not from the message. Codes 0 and 2 show the switch
			// off, 1 shows it on, and any other value leaves both the image and phoneOpen
			// unchanged.
			int status = SpUtil.getInt(mActivity, "JKey_IsCallDispalystatus");
			String time=SpUtil.getString(mActivity, "ValidityTime");
			applyStatus(status);
			display_phone_time.setText(time);
			Toast.makeText(mActivity, msg.getData().getString("reason"), Toast.LENGTH_SHORT).show();
			break;
		case CallApi.FAILED:
			Toast.makeText(mActivity, msg.getData().getString("reason"), Toast.LENGTH_SHORT).show();
			break;	
		default:
			break;
		}
	}
	
	private  void applyStatus(int status){
		switch (status) {
		case 0://没有开通，显示打开
			updateSwitchState(false);
			break;
		case 1://已开通,显示关闭
			updateSwitchState(true);
			break;
		case 2://已关闭，显示开启
			updateSwitchState(false);
			break;
		default:
			break;
		}
	}
	
	public static void operateWith(CzDisplayPhonoActivity activity, String operate){
		activity.operate(operate);
	}
	
	private  void operate(String operate){
		sendOperate(operate);
	}
	
	@Override
	public void onClick(View v) {
		if (phoneOpen){//开启状态，点击则关闭
			operate("stop");
		}else{
			// A saved status of 0 asks for a confirm dialog before opening, unless brandName is
			// "feiin". Status 2 reopens straight away.
			if (SpUtil.getInt(mActivity, "JKey_IsCallDispalystatus") == 0) {
				if (AppConfig.brandName.equals("feiin")) {
					operate("open");
				} else {
					DialogUtil.getInstance().showConfirmDialog(this, R.string.prompt, R.string.open_phone_msg, new OpenDisplayPhoneListener(this), new CancelDisplayPhoneListener(this));
				}
			}else{
				operate("open");
			}
		}
	}
	/**
	 * 是否显示打开或者关闭
	 * @param status
	 */
	private  void updateSwitchState(boolean status){
		if (status){
			cid_open_close_img.setImageResource(R.drawable.check_open_img);
		}else{
			cid_open_close_img.setImageResource(R.drawable.check_close_img);
		}
		phoneOpen = status;
	}
}
