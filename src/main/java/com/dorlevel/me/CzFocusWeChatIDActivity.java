/*
 * Shows a page for following a WeChat account, with a menu behind the right title button. onCreate
 * builds a MyPopuhWindow from two item maps, each holding a label and a click listener, and
 * onRightButtonClick shows it anchored to mRightButton. handleBaseMessage shows the "msg" extra of
 * a SAVE_RESULT_CODE message as a long toast. Static getters expose mActivity and mBaseHandler
 * outside the class.
 */
package com.dorlevel.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.MyPopuhWindow;
import com.gl.v100.SaveQrCodeClickListener;
import com.gl.v100.OpenWeChatClickListener;
import com.quadalor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注微信公众号
 */
public class CzFocusWeChatIDActivity extends CzBaseActivity {

	/**
	 * Built once per instance by plain concatenation and ends with a separator, e.g. external root
	 * + "/DCIM/Camera/".
	 */
	String cameraDirPath=Environment.getExternalStorageDirectory()+File.separator+"DCIM"+File.separator+"Camera"+File.separator;
	/**
	 * Declared as a char so it works directly as an int message code in the switch below.
	 */
	private static final char SAVE_RESULT_CODE = 'e';
	public static Activity getActivity(CzFocusWeChatIDActivity activity){
		return activity.mActivity;
	}

	public static Handler getHandler(CzFocusWeChatIDActivity activity){
		return activity.mBaseHandler;
	}
	
	private  MyPopuhWindow popupWindow;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_focus_wechat);
		
		initTitleBar();
		setLeftButtonImage(R.drawable.cz_back_selecter);
		setRightButtonImage(R.drawable.balance_right_selector);
		mContentLayout.setBackgroundColor(mResources.getColor(R.color.cz_gray));
		mTitleView.setText(mResources.getString(R.string.wechat_id_title));
		
		/*
		 * 初始化右边按钮弹出框
		 */
		popupWindow = new MyPopuhWindow(mActivity, buildPopupItems());
	}
	
	/**
	 * List order sets menu order: the save item comes first and the open-WeChat item second. Each
	 * map sets only the "item_Name" and "item_onclick" keys, and both listeners receive this
	 * activity.
	 */
	private ArrayList<HashMap<String, Object>> buildPopupItems(){
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> saveItem = new HashMap<String, Object>();
		saveItem.put("item_Name",mResources.getString(R.string.save_to_phone));
		saveItem.put("item_onclick", new SaveQrCodeClickListener(this));
		items.add(saveItem);
		HashMap<String, Object> openWeChatItem = new HashMap<String, Object>();
		openWeChatItem.put("item_Name",mResources.getString(R.string.open_weichat));
		openWeChatItem.put("item_onclick", new OpenWeChatClickListener(this));
		items.add(openWeChatItem);
		return items;
	}
	
	@Override
	protected void handleBaseMessage(Message msg){
		super.handleBaseMessage(msg);
		Bundle data;
		data = msg.getData();
		switch (msg.what) {
		// Only SAVE_RESULT_CODE (101) is handled, as a long toast of the "msg" extra. Every other what is ignored.
		case SAVE_RESULT_CODE:
			Toast.makeText(mActivity, data.getString("msg"), Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/*
	 * 右边按钮点击事件
	 */
	@Override
	protected void onRightButtonClick(){
		super.onRightButtonClick();
		// popupWindow is assigned in onCreate, so it already exists by the time the title button
		// can be tapped.
		popupWindow.moreTap(mRightButton);
	}
}
