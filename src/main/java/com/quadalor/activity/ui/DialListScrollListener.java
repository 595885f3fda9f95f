/*
 * Scroll listener that collapses the dialpad when the user starts dragging the call list. It hides
 * the pad and the empty view, and disables the shared call button if one is set. It also swaps the
 * dial tab icon when the tab view exists.
 */
package com.quadalor.activity.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quadalor.KC2011;
import com.uuwldh.R;

/** 滚动列表时收起拨号盘 */
public class DialListScrollListener implements AbsListView.OnScrollListener {
	private final KcDialActivity act;

	public DialListScrollListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the touch-drag state triggers this, and only while the pad is visible, so repeated
		// scroll events after the first do nothing.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && KcDialActivity.dialpadLayout.getVisibility() == View.VISIBLE) {
			KcDialActivity.dialpadLayout.setVisibility(View.GONE);
			act.emptyView.setVisibility(View.GONE);
			if (KcDialActivity.sharedCallback != null) {
				KcDialActivity.sharedCallback.setCallEnabled(false);
			}
			if (KC2011.dialTabView != null) {
				((ImageView) KC2011.dialTabView.findViewById(R.id.icon))
						.setBackgroundResource(R.drawable.ic_tab_invisibility_pressed);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
