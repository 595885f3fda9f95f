/*
 * Shows a top-anchored pop-up window whose height is measured from its own layout. A panel slides
 * down, then the two text views grow and shrink back. Tapping the outer layout fades it out and
 * finishes the activity. onCreate must call setContentView before initView, because initView looks
 * up and measures views from that layout.
 */
package com.zalrara.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalor.KcApplication;
import com.zalrara.base.dataprovider.GlobalVariables;
import com.uuwldh.R;

public class KcDlogMakeMoney extends Activity {
	private Context mContext;
	RelativeLayout kc_dlog_makemoney_layout;
	private RelativeLayout kc_dlog_makemoney;
	TextView kc_dlog_number;
	TextView kc_dlog_text2;
	/**
	 * Sizes and places the window, then builds and links the animations. The chain is: slide-in
	 * ends, the grow animation starts on both text views, and when it ends the shrink animation
	 * starts. Both text views share each scale animation object.
	 */
	private void initView() {
		kc_dlog_makemoney_layout = (RelativeLayout) findViewById(R.id.kc_dlog_makemoney_layout);
		kc_dlog_makemoney = (RelativeLayout) findViewById(R.id.kc_dlog_makemoney);
		kc_dlog_number = (TextView) findViewById(R.id.kc_dlog_number);
		kc_dlog_text2 = (TextView) findViewById(R.id.kc_dlog_text2);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		lp.x=0;
		// The window sits 75.5 dp below the top of the screen, converted with
		// GlobalVariables.density; with density 2.0 that is 151 px.
		lp.y=(int) (75.5*GlobalVariables.density);	
		lp.width = GlobalVariables.width ;
		Display d = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// Both specs are UNSPECIFIED, so the layout reports its natural height, and that height
		// becomes the window height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		kc_dlog_makemoney_layout.measure(w, h);
		lp.height = kc_dlog_makemoney_layout.getMeasuredHeight();
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		final int height=lp.height;
//		设置动画配置
		TranslateAnimation myAnim=new TranslateAnimation(0,0,-height+ 75.5f*GlobalVariables.density,0);
		myAnim.setDuration(400);
		kc_dlog_makemoney.startAnimation(myAnim);
		// Both scale animations pivot at the view's centre, so the text grows in place to 1.5
		// times its size and comes back.
		final ScaleAnimation bigAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		final ScaleAnimation sMAnim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		bigAnim.setDuration(200);
		sMAnim.setDuration(200);
		bigAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				kc_dlog_number.startAnimation(sMAnim);
				kc_dlog_text2.startAnimation(sMAnim);
			}
		});
		myAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				kc_dlog_number.startAnimation(bigAnim);
				kc_dlog_text2.startAnimation(bigAnim);
			}
		});
		final AlphaAnimation fAnim = new AlphaAnimation(1.0f, 0.0f);
		fAnim.setDuration(1000);
		// Fill-after keeps the layout transparent after the fade, so it does not flash back before
		// finish() closes the activity.
		fAnim.setFillAfter(true);
		fAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
		// A tap only starts the fade; the activity closes in the fade's end callback.
		kc_dlog_makemoney_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				kc_dlog_makemoney_layout.startAnimation(fAnim);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_dlog_makemoney);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		initView();
		// Registers this activity with the application-wide instance.
		KcApplication.getInstance().addActivity(this);
	}
}
