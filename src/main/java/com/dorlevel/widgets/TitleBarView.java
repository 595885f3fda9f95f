/*
 * Home title bar inflated from cz_title_bar_view, exposing two center titles, two side texts and
 * two side image buttons. It exposes them through setters and getters so the host page can wire
 * clicks and content.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalor.R;

/**
 * 首页标题栏：中间“通话记录/联系人”两个标题，右侧呼叫方式文字和添加联系人按钮，左侧广告图
 */
public class TitleBarView extends RelativeLayout {

	/**
	 * All found once in the constructor; a layout missing an id leaves that field null.
	 */
	private TextView titleLeft, titleRight, txtLeft, txtRight;
	private ImageView leftBtn, rightBtn;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this view as parent and attached, so the lookups below search this view's
		// subtree.
		LayoutInflater.from(context).inflate(R.layout.cz_title_bar_view, this, true);
		titleLeft = (TextView) findViewById(R.id.title_bar_view_left);
		titleRight = (TextView) findViewById(R.id.title_bar_view_right);
		txtLeft = (TextView) findViewById(R.id.title_bar_view_txt_left);
		txtRight = (TextView) findViewById(R.id.title_bar_view_txt_right);
		leftBtn = (ImageView) findViewById(R.id.title_bar_view_left_btn);
		rightBtn = (ImageView) findViewById(R.id.title_bar_view_right_btn);
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setTitleLeft(int stringRes) {
		titleLeft.setText(stringRes);
	}

	public void setTitleRight(int stringRes) {
		titleRight.setText(stringRes);
	}

	/**
	 * Returned as View, so callers get the view for click handling or selection state; setting
	 * text needs a cast.
	 */
	public View getTitleLeft() {
		return titleLeft;
	}

	public View getTitleRight() {
		return titleRight;
	}

	public TextView getTxtRight() {
		return txtRight;
	}

	/**
	 * Returns the left text view as View.
	 */
	public View getTxtLift() {
		return txtLeft;
	}

	/**
	 * Returns the left image button.
	 */
	public ImageView getLiftBtn() {
		return leftBtn;
	}

	public ImageView getRightBtn() {
		return rightBtn;
	}
}
