/*
 * Shows a bulletin popup built from a BulletinItem plus the start and end times of a RichMessage.
 * The constructor inflates the layout and fills every view at once, so both objects must be
 * non-null when it is built. The context must be an Activity because onClick casts it. Tapping the
 * image or the action button opens the bulletin's target through Utils.jumpTo, logs an analytics
 * event and closes the dialog; the close area only dismisses it.
 */
package com.dorlevel.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gl.v100.BulletinItem;
import com.gl.v100.ClickUtil;
import com.gl.v100.DeviceInfo;
import com.gl.v100.RichMessage;
import com.gl.v100.Utils;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

public class BulletinDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private ViewGroup closeGroup;
	private TextView tv_bulletin_time_now3, tv_bulletin_content3;
	private TextView tv_bulletin_title3;
	private RoundedImageView tv_bulletin_image3;
	private Button tv_bulletinbtn3;
	private BulletinItem bulletinItem;
	private RichMessage richmsg;

	public BulletinDialog(Context context, BulletinItem bulletinItem, RichMessage richmsg) {
		super(context, R.style.CommonDialogStyle);
		this.bulletinItem = bulletinItem;
		this.richmsg = richmsg;
		this.context = context;
		init();
	}

	private void init() {
		View contentView = View.inflate(context, R.layout.bulletin_dialog, null);
		initView(contentView);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		//设定宽度和高度等
		lp.x = 0;// 新位置X坐标
		// The window size comes from the cached screen size. On a 1080x1920 screen the dialog is
		// centred, 864 px wide and 1152 px tall.
		lp.width = (int) (DeviceInfo.screenWidth * 0.8);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
		lp.height = (int) (DeviceInfo.screenHeight * 0.6);
		lp.alpha = 1.0f; // 透明度
		window.setAttributes(lp);
	}

	private void initView(View view) {
		tv_bulletin_content3 = (TextView) view.findViewById(R.id.tv_bulletin_content3);
		tv_bulletin_title3 = (TextView) view.findViewById(R.id.tv_bulletin_title3);
		tv_bulletin_time_now3 = (TextView) view.findViewById(R.id.tv_bulletin_time_now3);
		tv_bulletinbtn3 = (Button) view.findViewById(R.id.tv_bulletinbtn_title3);
		tv_bulletin_image3 = (RoundedImageView) view.findViewById(R.id.tv_bulletin_image3);
		closeGroup = (ViewGroup) view.findViewById(R.id.close_dialog_rl);
		// The banner spans 80% of the screen width with a 2.2:1 aspect ratio. For example, 864 px
		// wide gives 392 px high after int truncation.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_bulletin_image3.getLayoutParams();
		params.width = (int) (DeviceInfo.screenWidth * 0.8);
		params.height = (int) (params.width / 2.2);
		tv_bulletin_image3.setLayoutParams(params);
		closeGroup.setOnClickListener(this);
		tv_bulletin_image3.setOnClickListener(this);
		tv_bulletinbtn3.setOnClickListener(this);

		final String btn_title = bulletinItem.getButtonTitle();
		final String fromtime = Utils.formatDate(richmsg.getStartTime());
    	final String endtime = Utils.formatDate(richmsg.getEndTime());
    	// The validity period is shown as the two formatted dates joined by 至.
    	tv_bulletin_time_now3.setText(fromtime + "至" + endtime);
    	tv_bulletin_title3.setText(bulletinItem.getTitle());
    	tv_bulletin_content3.setText(bulletinItem.getContent());
    	final String bulletin_image = bulletinItem.getImageUrl();
    	// An empty image URL falls back to the scan_mask drawable, which Glide also shows as the
    	// placeholder while the remote image loads.
    	if (!TextUtils.isEmpty(bulletin_image)) {
    		Glide.with(context).load(bulletin_image).placeholder(R.drawable.scan_mask).into(tv_bulletin_image3);
    	} else {
    		tv_bulletin_image3.setImageResource(R.drawable.scan_mask);
    	}
    	// Without a button title the button is set to GONE, which leaves the image as the only way
    	// to open the bulletin.
    	if (!TextUtils.isEmpty(btn_title)) {
    		tv_bulletinbtn3.setText(btn_title);
    	} else {
    		tv_bulletinbtn3.setVisibility(View.GONE);
    	}
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bulletin_image3:
			case R.id.tv_bulletinbtn_title3:
				// When ClickUtil.isFastClick() reports a repeated tap, the jump, the analytics
				// event and the dismissal are all skipped, and the dialog stays open.
				if (!ClickUtil.isFastClick()) {
					Utils.jumpTo(bulletinItem, (Activity)context);
					MobclickAgent.onEvent(context, "activity_jumpTo");
					this.dismiss();
				}
				break;
			case R.id.close_dialog_rl:
				this.dismiss();
				break;
			default:
				break;
		}
	}
}
