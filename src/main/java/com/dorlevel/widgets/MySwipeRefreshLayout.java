/*
 * A SwipeRefreshLayout that leaves touches to its content until a downward drag passes a set slop,
 * and refuses the gesture while a registered view group is scrolled.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 下拉刷新
 *
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private float mInitialDownY;
	private int mTouchSlop;
	private ViewGroup viewGroup;
	
	public MySwipeRefreshLayout(Context context) {

        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ViewGroup getViewGroup() {
		return viewGroup;
	}
    public void setViewGroup(ViewGroup uiViewGroup) {
		viewGroup = uiViewGroup;
	}
    
	// 拦截事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float y = ev.getY();
			final float yDiff = y - mInitialDownY;
			// Upward moves and downward moves shorter than mTouchSlop are not intercepted;
			// mTouchSlop is 0 until setTouchSlop is called. Example: with slop 16, a 10 px drag
			// stays with the child.
			if (yDiff < mTouchSlop) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if(viewGroup != null)
		{
			// Once that view group is scrolled more than 1 px the refresh gesture is refused, so a
			// refresh only starts near its top.
			if(viewGroup.getScrollY() > 1)
				return false;
			else
				return super.onTouchEvent(event);
		}
		else
			return super.onTouchEvent(event);
		
	}

	public int getTouchSlop() {
		return mTouchSlop;
	}

	public void setTouchSlop(int mTouchSlop) {
		this.mTouchSlop = mTouchSlop;
	}
	
}
