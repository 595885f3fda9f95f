/*
 * View helpers: starting a phone call directly, and sizing a ListView to its full content so it
 * can sit inside a ScrollView.
 */
package com.quadalor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {
	/** 直拨号码 */
	public static void startCall(String name, String number, String extra, Context context) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// NEW_TASK lets a context that is not an activity start the call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_CALL needs the CALL_PHONE permission, or the system throws SecurityException.
		context.startActivity(intent);
	}

	/** ScrollView 中的 ListView 按全部行的高度显示 */
	public static void adjustListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh without a recycled view and measured with 0 specs, which
			// means UNSPECIFIED.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider is added between each pair of rows. For example, 3 rows of 50 px with 2 px
		// dividers give 154. With no rows, the divider term is -1 times the divider height.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
