/*
 * Base screen with a row of page titles above a content area. Subclasses call addPage for each
 * page and then initNav once, after super.onCreate. initNav builds one equal-width title per page,
 * in the order added, and shows the first page. selectPage swaps in the chosen page's view and
 * recolours the titles, and onDestroy destroys every added page.
 */
package com.ralrino.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrino.v30.OnlineLayoutView;
import com.ralrino.v30.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 带子标签的列表页（排行、达人）：上方一行页标题，下方显示所选页
 */
public class UGNavBaseActivity extends Activity {

	/**
	 * titles, pages and titleViews share indices: position i is the same page in all three.
	 */
	private final List<String> titles = new ArrayList<String>();
	private final List<OnlineLayoutView> pages = new ArrayList<OnlineLayoutView>();
	private final List<TextView> titleViews = new ArrayList<TextView>();
	private LinearLayout navBar;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = ResourceHelper.inflateLayout(this, "ux_game_nav");
		setContentView(root);
		navBar = (LinearLayout) ResourceHelper.findViewByName(this, "ux_game_nav_bar", root);
		contentLayout = (FrameLayout) ResourceHelper.findViewByName(this, "ux_game_nav_content", root);
	}

	protected void addPage(String title, OnlineLayoutView page) {
		titles.add(title);
		pages.add(page);
	}

	/** 按加入顺序生成页标题，显示第一页 */
	protected void initNav() {
		for (int i = 0; i < titles.size(); i++) {
			// Copied into a final local, so each listener keeps its own index.
			final int index = i;
			TextView titleView = new TextView(this);
			titleView.setText(titles.get(i));
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 20, 0, 20);
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPage(index);
				}
			});
			// Width 0 with weight 1 splits the bar evenly; for example, two titles take half each.
			navBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			titleViews.add(titleView);
		}
		// With no pages, selectPage(0) fails the range check and nothing is shown.
		selectPage(0);
	}

	public void selectPage(int index) {
		// Out-of-range indices are ignored and leave the current page showing.
		if (index < 0 || index >= pages.size()) {
			return;
		}
		// Only one page view is attached at a time.
		contentLayout.removeAllViews();
		contentLayout.addView(pages.get(index).getContentView());
		for (int i = 0; i < titleViews.size(); i++) {
			titleViews.get(i).setSelected(i == index);
			// The chosen title gets the first ARGB colour and all the others get the second.
			titleViews.get(i).setTextColor(i == index ? 0xffff6600 : 0xff333333);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every added page is destroyed, whether or not it was ever shown.
		for (OnlineLayoutView page : pages) {
			page.destroy();
		}
	}
}
