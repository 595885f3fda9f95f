/*
 * Base fragment holding the host activity and a main-looper handler whose messages go to
 * handleMessage. Subclasses call initTitleBar with their inflated root to bind the web page title
 * bar. Its left image is routed to onRechargeClick and its right image to onRightJumpClick. The
 * dial-page nav fields are left for subclasses to fill in initTitle. setNavRightDrawable and the
 * color setters use those fields, so they must be called only after the matching bind step.
 */
package com.dorlevel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalor.R;

/**
 * Fragment基类：保存宿主Activity，消息交给handleMessage，并绑定页面的标题栏。
 */
public class CzBaseFragment extends Fragment {

	protected Activity activity;
	/**
	 * Created with the fragment object, before onAttach, so messages posted early are still
	 * delivered on the main thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			CzBaseFragment.this.handleMessage(msg);
		}
	};
	/** 网页标题栏：标题、左图（充值）、右图（跳转） */
	protected TextView titleView;
	protected ImageView leftImage, rightImage;
	/** 拨号页标题栏 */
	protected TextView navLeftTextView, navRightTextView;
	protected RelativeLayout navRightLayout;
	protected ImageView titleLineLeft, titleLineRight, navRightImage;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Casts the context; attaching to a host whose context is not an Activity throws
		// ClassCastException here.
		activity = (Activity) context;
	}

	/** 绑定标题栏（布局中包含cz_title_bar） */
	protected void initTitleBar(View root) {
		// The root must contain the cz_title_bar views; a missing image id fails at the listener
		// calls below.
		titleView = (TextView) root.findViewById(R.id.sys_title_txt);
		leftImage = (ImageView) root.findViewById(R.id.btn_nav_left_img);
		rightImage = (ImageView) root.findViewById(R.id.btn_nav_right_img);
		// Left-image clicks mean recharge and right-image clicks mean jump; both hooks are empty
		// here.
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRechargeClick();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightJumpClick();
			}
		});
	}

	/** 绑定拨号页标题栏的左右导航（拨号页自己实现） */
	protected void initTitle(View root) {
	}

	/** 左图背景色（颜色资源） */
	protected void setLeftColor(int colorRes) {
		// colorRes is a resource id resolved to a color value, unlike
		// CzBaseActivity.setTitleBarColor, which takes the color itself.
		leftImage.setBackgroundColor(getResources().getColor(colorRes));
	}

	/** 右图背景色（颜色资源） */
	protected void setRightColor(int colorRes) {
		rightImage.setBackgroundColor(getResources().getColor(colorRes));
	}

	/** 右导航文字左侧的图标 */
	protected void setNavRightDrawable(int drawableRes) {
		Drawable drawable = getResources().getDrawable(drawableRes);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first; without this the icon would draw with empty bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// navRightTextView is assigned only by a subclass's initTitle; replaces any left drawable
		// and clears the other three sides.
		navRightTextView.setCompoundDrawables(drawable, null, null, null);
	}

	protected void handleMessage(Message msg) {
	}

	/**
	 * Not a framework callback; the host activity must forward key events. Returning false tells
	 * it the key was not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void onRechargeClick() {
	}

	protected void onRightJumpClick() {
	}

	protected void onCallAction() {
	}
}
