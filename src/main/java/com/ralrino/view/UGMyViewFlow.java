/*
 * Pager that holds only the current page as its single child and asks the adapter for a fresh view
 * on each switch. Positions wrap, so moving past either end cycles around. A sideways drag longer
 * than a fifth of the width switches pages, a short touch clicks the page, and while autoFlow is
 * on a timer advances every four seconds. During drags the outer ListView is told not to
 * intercept, and the dot indicator follows every switch.
 */
package com.ralrino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 首页轮播：一次显示一页，左右滑动或自动切换，循环播放，并带动圆点指示器
 */
public class UGMyViewFlow extends AdapterView<Adapter> {

	/**
	 * Delay in milliseconds between automatic page switches.
	 */
	private static final long FLOW_DELAY = 4000;

	private Adapter adapter;
	private View currentView;
	/**
	 * Index of the page shown; always within 0..count-1 after setSelection.
	 */
	private int current = 0;
	/**
	 * When positive, this count overrides adapter.getCount for wrapping and also sets the
	 * indicator's dot count.
	 */
	private int itemCount = 0;
	private float downX;
	private boolean autoFlow = false;
	private ListView listView;
	private UGCircleFlowIndicator indicator;

	/**
	 * Posts itself again after each switch, so one post keeps the loop running until autoFlow is
	 * off, there is one page or fewer, or the callbacks are removed.
	 */
	private final Runnable flowTask = new Runnable() {
		@Override
		public void run() {
			if (autoFlow && itemCount > 1) {
				setSelection(current + 1);
				postDelayed(this, FLOW_DELAY);
			}
		}
	};

	public UGMyViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Shows the first page at once; with an empty adapter nothing is added.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	/** 显示第 position 页，超出两端时循环 */
	@Override
	public void setSelection(int position) {
		// itemCount wins over the adapter's count, so it must not exceed the adapter's real size,
		// or getView gets an out-of-range index.
		int count = itemCount > 0 ? itemCount : (adapter == null ? 0 : adapter.getCount());
		if (count == 0) {
			return;
		}
		// Wraps in both directions: with 5 pages, -1 becomes 4 and 5 becomes 0.
		current = (position % count + count) % count;
		// Only one child ever exists, and no old view is passed back for reuse.
		removeAllViewsInLayout();
		currentView = adapter.getView(current, null, this);
		addViewInLayout(currentView, 0, generateDefaultLayoutParams(), true);
		if (indicator != null) {
			indicator.setCurrent(current);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (currentView != null) {
			// The child is measured to fill this view exactly.
			currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null) {
			// Coordinates are relative to this view, so the child spans from 0,0 to its width and
			// height.
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	/** 外层列表，横向滑动时不让它拦截 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * The dot count comes from itemCount, so setItemCount should run before this call.
	 */
	public void setFlowIndicator(UGCircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setCount(itemCount);
		indicator.setCurrent(current);
	}

	/**
	 * Only sets the flag; autoScroll or a finished touch starts the timer.
	 */
	public void startAutoFlow() {
		autoFlow = true;
	}

	/** 开始定时切换 */
	public void autoScroll() {
		// Removing first keeps a single pending switch even when this is called repeatedly.
		removeCallbacks(flowTask);
		postDelayed(flowTask, FLOW_DELAY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Takes the gesture from the children once the finger has moved more than 10 pixels
		// sideways, so page views still get plain taps.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// Pauses the timer while the finger is down.
			removeCallbacks(flowTask);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (listView != null) {
				// Stops the surrounding list from taking the gesture as a vertical scroll.
				listView.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - downX;
			// The threshold is a fifth of the width in whole pixels: on a 720-pixel view a drag
			// over 144 pixels switches, and a left swipe moves forward.
			if (Math.abs(dx) > getWidth() / 5) {
				setSelection(dx < 0 ? current + 1 : current - 1);
			} else if (currentView != null && ev.getAction() == MotionEvent.ACTION_UP) {
				currentView.performClick();
			}
			// The timer restarts after every touch, so a full delay passes before the next
			// automatic switch.
			if (autoFlow) {
				autoScroll();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-posting task so it does not keep running after the view leaves the
		// window.
		removeCallbacks(flowTask);
	}
}
