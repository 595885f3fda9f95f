/*
 * Base page for activities: a title bar with a title and left and right buttons over a content
 * area that receives the subclass layout. onCreate registers the page with CzApplication and fills
 * the alias fields. It also builds a main-looper handler that passes every message to
 * handleMessage and then handleBaseMessage. A subclass must call setContentLayout, or set its own
 * view and call initTitleBar, before any title or button setter. Those setters use views that
 * initTitleBar looks up, so the fields are null until it runs. The left button finishes the page
 * by default, and the right button does nothing until overridden.
 */
package com.dorlevel.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.application.CzApplication;
import com.gl.v100.AdManager;
import com.quadalor.R;

/**
 * 页面基类：标题栏（标题、左右按钮）加内容区，子类的布局填入内容区。
 * 子类沿用了几套名字，同一个对象在这里用各个名字都能取到。
 */
public class CzBaseActivity extends Activity {

	/**
	 * All five names hold this same activity after onCreate; none is set before super.onCreate
	 * returns into this class.
	 */
	protected Activity context, mContext, mActivity, activity, currentActivity;
	protected Resources resources, mResources;
	/** 标题 */
	protected TextView titleText, mTitleView, titleTv, titleView;
	/** 所有消息（网络回调和页面自己的消息）都经此handler交给handleMessage/handleBaseMessage */
	protected Handler handler, mHandler, mBaseHandler;
	/** 内容区 */
	protected FrameLayout mContentLayout, contentLayout;
	/** 整个标题栏；右按钮（弹出菜单的锚点） */
	protected View mTitleLayout, mRightButton, moreView;
	private View mLeftButton;
	private ImageView mLeftImage, mRightImage;
	private TextView mLeftText, mRightText;
	/**
	 * Created on first showLoadingDialog and reused afterwards, so repeated calls only change its
	 * message.
	 */
	private ProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before any field is filled, so the application sees the page even
		// if a later step in onCreate fails.
		CzApplication.getInstance().addActivity(this);
		context = mContext = mActivity = activity = currentActivity = this;
		resources = mResources = getResources();
		// Bound to the main looper rather than the current thread, so messages sent from network
		// threads are handled on the UI thread.
		handler = mHandler = mBaseHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Subclass handleMessage runs first and handleBaseMessage second for the same
				// message; both are empty here, so overriding either is optional.
				CzBaseActivity.this.handleMessage(msg);
				handleBaseMessage(msg);
			}
		};
	}

	/** 设置页面布局：基础布局（标题栏+内容区），页面布局填入内容区 */
	protected void setContentLayout(int layoutRes) {
		// Replaces any earlier content view; the page layout is inflated into content_layout as a
		// child rather than set directly.
		setContentView(R.layout.cz_base_layout);
		mContentLayout = contentLayout = (FrameLayout) findViewById(R.id.content_layout);
		getLayoutInflater().inflate(layoutRes, mContentLayout, true);
		// Called last because it looks up views that exist only after the base layout has been
		// set.
		initTitleBar();
	}

	/** 从当前布局中取标题栏的控件 */
	protected void initTitleBar() {
		// Every lookup assumes the current layout contains the cz_base_layout title views; a
		// layout without btn_nav_left or btn_nav_right fails at the setOnClickListener calls
		// below.
		mTitleLayout = findViewById(R.id.title);
		titleText = mTitleView = titleTv = titleView = (TextView) findViewById(R.id.sys_title_txt);
		mLeftButton = findViewById(R.id.btn_nav_left);
		mLeftImage = (ImageView) findViewById(R.id.btn_nav_left_img);
		mLeftText = (TextView) findViewById(R.id.btn_nav_left_tv);
		mRightButton = moreView = findViewById(R.id.btn_nav_right);
		mRightImage = (ImageView) findViewById(R.id.btn_nav_right_img);
		mRightText = (TextView) findViewById(R.id.btn_nav_right_tv);
		// Clicks are routed to overridable methods so subclasses change behavior by overriding
		// onLeftButtonClick or onRightButtonClick instead of rebinding listeners.
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftButtonClick();
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClick();
			}
		});
	}

	/**
	 * Another name for initTitleBar; it binds the same views and listeners.
	 */
	protected void initTitleNavBar() {
		initTitleBar();
	}

	/** 左按钮图标 */
	protected void setLeftButtonImage(int drawable) {
		mLeftImage.setImageResource(drawable);
		mLeftImage.setVisibility(View.VISIBLE);
		showLeftButton();
	}

	/**
	 * Same as setLeftButtonImage: the drawable becomes the image, not a background.
	 */
	protected void setLeftButton(int drawable) {
		setLeftButtonImage(drawable);
	}

	/**
	 * Also sets the image resource, not the view background.
	 */
	protected void setLeftButtonBackground(int drawable) {
		setLeftButtonImage(drawable);
	}

	/** 左按钮文字加图标 */
	protected void setLeftButton(String text, int drawable) {
		mLeftText.setText(text);
		mLeftText.setVisibility(View.VISIBLE);
		setLeftButtonImage(drawable);
	}

	protected void showLeftButton() {
		mLeftButton.setVisibility(View.VISIBLE);
	}

	/** 右按钮文字 */
	protected void setRightButtonText(String text) {
		mRightText.setText(text);
		mRightText.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.VISIBLE);
	}

	/** 右按钮图标 */
	protected void setRightButtonImage(int drawable) {
		mRightImage.setImageResource(drawable);
		mRightImage.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.VISIBLE);
	}

	/** 右按钮图标从网络加载 */
	protected void setRightButtonImageUrl(String url) {
		AdManager.getInstance().loadImage(this, mRightImage, url);
		mRightImage.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.VISIBLE);
	}

	protected void initRightButton() {
		mRightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows both the text and the image on the right button, text first.
	 */
	protected void showRightButton(String text, int drawable) {
		setRightButtonText(text);
		setRightButtonImage(drawable);
	}

	/**
	 * GONE, so the button no longer takes space in the title bar.
	 */
	protected void hideRightButton() {
		mRightButton.setVisibility(View.GONE);
	}

	/** 标题栏背景色（颜色值） */
	protected void setTitleBarColor(int color) {
		mTitleLayout.setBackgroundColor(color);
	}

	/** 内容区背景色（颜色值） */
	protected void setContentBackground(int color) {
		mContentLayout.setBackgroundColor(color);
	}

	/**
	 * Reuses the single dialog; calling this while it is showing just updates the message.
	 */
	protected void showLoadingDialog(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// The null check covers a call before any dialog was created, which then does nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void showLoading() {
		showLoadingDialog("正在加载...");
	}

	protected void hideLoading() {
		dismissLoadingDialog();
	}

	protected void showWaiting() {
		showLoadingDialog("请稍候...");
	}

	/**
	 * Starts cls from the given context rather than this page, with no extras and no flags.
	 */
	protected void goToActivity(Context ctx, Class<?> cls) {
		ctx.startActivity(new Intent(ctx, cls));
	}

	protected void openActivity(Context ctx, Class<?> cls) {
		goToActivity(ctx, cls);
	}

	/** 等待回拨期间保持屏幕常亮 */
	protected void keepConnection() {
		// Only adds the keep-screen-on flag to this page's window; it is never cleared here, so it
		// lasts while the window exists.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void handleMessage(Message msg) {
	}

	protected void handleBaseMessage(Message msg) {
	}

	/**
	 * Default back action for the left button: finishing this page returns to the previous one in
	 * the task.
	 */
	protected void onLeftButtonClick() {
		finish();
	}

	protected void onRightButtonClick() {
	}
}
