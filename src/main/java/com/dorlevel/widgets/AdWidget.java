/*
 * Frame layout holding a ViewFlipper of ad images and a row of dot views, rebuilt on each
 * addAdData call. Clicking an image opens its ad through AdManager. scrollTask advances one page
 * and redraws the dots every SCROLL_INTERVAL ms, rescheduling itself on scrollHandler. It
 * therefore runs until stopAutoScroll or detachment removes it. Call addAdData before
 * startAutoScroll so pages exist when the first tick runs.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dorlevel.item.CzAdConfigItem;
import com.gl.v100.AdManager;

import java.util.List;

/**
 * 自动轮播的广告条：每页一张广告图，点击打开广告；底部圆点指示当前页
 */
public class AdWidget extends FrameLayout {

	/** 轮播间隔 */
	private static final int SCROLL_INTERVAL = 3000;
	/**
	 * Replaced by addAdData; null until then, which the scroll task checks.
	 */
	private ViewFlipper pages;
	private LinearLayout points;
	/**
	 * Remembered so a value set before addAdData applies to the dots once they exist.
	 */
	private boolean needPoint = true;
	private Handler scrollHandler = new Handler(Looper.getMainLooper());
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one page nothing moves, but the task still reposts itself below.
			if (pages != null && pages.getChildCount() > 1) {
				pages.showNext();
				updatePoints();
			}
			scrollHandler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public AdWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置广告数据，每条广告一页 */
	public void addAdData(List<CzAdConfigItem> ads) {
		// Drops the previous flipper and dots so repeated calls do not stack.
		removeAllViews();
		pages = new ViewFlipper(getContext());
		points = new LinearLayout(getContext());
		// 8dp converted to pixels; at density 2 each dot is 16px with 8px side margins and a 16px
		// bottom margin.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (final CzAdConfigItem item : ads) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			AdManager.getInstance().loadImage(getContext(), image, item.imageUrl);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.getInstance().openAd(item, getContext());
				}
			});
			pages.addView(image);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, size);
			// One dot per ad, in the same order as the pages, so dot i matches flipper child i.
			points.addView(new View(getContext()), params);
		}
		addView(pages);
		addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Applies the stored flag to the new dot row before the first draw.
		isNeedPointBg(needPoint);
		updatePoints();
	}

	/** 是否显示页码圆点 */
	public void isNeedPointBg(boolean need) {
		needPoint = need;
		if (points != null) {
			points.setVisibility(need ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Needs both points and pages, so call it only after addAdData.
	 */
	private void updatePoints() {
		for (int i = 0; i < points.getChildCount(); i++) {
			GradientDrawable point = new GradientDrawable();
			point.setShape(GradientDrawable.OVAL);
			// Fresh oval per dot: white for the displayed page, gray for the rest.
			point.setColor(i == pages.getDisplayedChild() ? Color.WHITE : Color.GRAY);
			points.getChildAt(i).setBackgroundDrawable(point);
		}
	}

	public void startAutoScroll() {
		startAutoScroll(scrollHandler);
	}

	/** 在给定的handler上轮播 */
	public void startAutoScroll(Handler handler) {
		// Removes the task from the old handler before switching, because stopAutoScroll works on
		// whichever handler is current.
		stopAutoScroll();
		scrollHandler = handler;
		// The first page change happens one interval after starting, not at once.
		scrollHandler.postDelayed(scrollTask, SCROLL_INTERVAL);
	}

	public void stopAutoScroll() {
		scrollHandler.removeCallbacks(scrollTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task so it no longer runs after the view leaves the window.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
