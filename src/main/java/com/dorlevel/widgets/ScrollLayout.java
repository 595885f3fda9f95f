/*
 * ViewGroup that lays its children side by side and pages between them horizontally. Touch moves
 * follow the finger, and on release snapToScreen picks a page by fling velocity or by the nearest
 * page. The Scroller then animates there through computeScroll. currentScreen, the single source
 * of the shown page, is what onLayout scrolls back to after each layout.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页布局（引导页）：子View并排，滑动后停在整页上。
 * 切换页面时回调OnViewChange(页码, true)，在最后一页继续向后滑时回调OnViewChange(页码, false)。
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in px per second; a release faster than 600 goes to the neighboring page.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Index of the page being shown or animated to; starts at 0.
	 */
	private int currentScreen;
	private float lastMotionX;
	private int touchSlop;
	private boolean dragging;
	private OnViewChangeListener onViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		onViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with the parent's own specs, so each page is as large as the
		// layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Visible children are placed left to right; GONE children take no space.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Keeps the current page in view after a layout pass, such as after rotation.
		scrollTo(currentScreen * getWidth(), 0);
	}

	/** 滑到第whichScreen页 */
	public void snapToScreen(int whichScreen) {
		// Overscroll past the last page reports the out-of-range index with false (for example 3
		// with three children), then clamps to 2.
		if (whichScreen >= getChildCount()) {
			if (onViewChangeListener != null) {
				onViewChangeListener.OnViewChange(whichScreen, false);
			}
			whichScreen = getChildCount() - 1;
		}
		// A negative target (fling right on page 0) clamps to 0 without any callback.
		whichScreen = Math.max(0, whichScreen);
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration equals the distance in pixels as milliseconds: 1080px takes 1080ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The true callback fires only when the page actually changes, not on a snap back to the
		// same page.
		if (whichScreen != currentScreen) {
			currentScreen = whichScreen;
			if (onViewChangeListener != null) {
				onViewChangeListener.OnViewChange(currentScreen, true);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's position and asks for another frame until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch landing during an animation is taken at once so the user can catch the
			// moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves within touchSlop stay with the child, so taps on page content still work.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Created on first event of a gesture and recycled on release.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive delta when the finger moves left, which scrolls content right toward the
			// next page.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in px per second; positive means the finger moved right.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(currentScreen + 1);
			} else {
				// Nearest page: with width 1080 and scrollX 1700, (1700 + 540) / 1080 = 2; with
				// scrollX 1600 it is 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// Every event is consumed so the gesture is not passed back to the children.
		return true;
	}
}
