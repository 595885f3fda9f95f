/*
 * A centered modal dialog built from cz_recharge_dialog, with a title, a message, an image, two
 * action buttons and a close icon. The constructor sizes the window and looks up the views, so
 * setText, setIamge and setListener can be called right after construction. The close icon
 * dismisses the dialog. The two buttons have no handlers until setListener supplies them.
 */
package com.dorlevel.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gl.v100.DeviceInfo;
import com.quadalor.R;

 public class CzRechargeDialog extends Dialog {
	private TextView dialogTitleTv;
	private TextView dialogStr;
	private ImageView rechargeDialogImg;
	private Button noRechargeBtn;
	private Button immediatelyRechargeBtn;
	private ImageView rechargeDialogClose;
	private Context mContext;
	public CzRechargeDialog(Context context) {
		super(context,R.style.CommonDialogStyle);
		mContext=context;
		init();
	}
	/**
	 * setContentView must come before initView, which looks up views inside the inflated layout.
	 */
	private void init() {
		View v = View.inflate(mContext, R.layout.cz_recharge_dialog, null);
		setContentView(v);
	  	setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window dialogWindow = getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口的位置
		dialogWindow.setGravity(Gravity.CENTER);
		// 设置窗口大小
		lp.width = DeviceInfo.screenWidth;
		// mContext is cast to Activity on the next line, so the dialog must be built with an
		// Activity context or construction throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm); //获得dm  
		// Width is the full DeviceInfo.screenWidth; height is 70% of screenHeight truncated to an
		// int, so 1920 gives 1344.
		lp.height = (int) (DeviceInfo.screenHeight * 0.7);
		lp.alpha = 1;
		dialogWindow.setAttributes(lp);
		initView();
	}
	private void initView() {
		 noRechargeBtn=(Button)findViewById(R.id.no_recharge_btn);
		 immediatelyRechargeBtn=(Button)findViewById(R.id.immediately_recharge_btn);
		 dialogTitleTv=(TextView)findViewById(R.id.dialog_title_tv);
		 dialogStr=(TextView)findViewById(R.id.dialog_str);
		 rechargeDialogClose=(ImageView)findViewById(R.id.recharge_dialog_close);
		 rechargeDialogImg=(ImageView)findViewById(R.id.recharge_dialog_img);
		 rechargeDialogClose.setOnClickListener(new  View
				 .OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	
	/**
	 * Passing null for either listener removes that button's click handler; calling this again
	 * replaces the earlier handlers.
	 */
	public void setListener(View.OnClickListener rechargeListener,
			final View.OnClickListener noRechargeListener) {
		immediatelyRechargeBtn.setOnClickListener(rechargeListener);
		noRechargeBtn.setOnClickListener(noRechargeListener);
	}
	
	
	public void setText(String title,String str) {
		dialogTitleTv.setText(title);
		dialogStr.setText(str);
	}
	
	
	/**
	 * Takes a drawable resource id.
	 */
	public void setIamge(int id) {
		rechargeDialogImg.setImageResource(id);
	}

}
