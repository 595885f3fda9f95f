/*
 * Keeps the dial page's call log list in step with loading. A change broadcast starts a reload. A
 * finished load either makes the fragment build its list through message 2, or refreshes the
 * existing adapter and the empty-state label.
 */
package com.gl.v100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dorlevel.fragment.CzDialFragment;
import com.quadalor.R;

/**
 * 拨号页的通话记录广播：读取完成时显示通话记录（第一次）或刷新；通话记录变化时重新读取
 */
public class DialCallLogReceiver extends BroadcastReceiver {
	private CzDialFragment frag;

	public DialCallLogReceiver(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The reload ends with "action_loadcalllog_succ", which comes back to this receiver and
		// takes one of the branches below.
		if (AppConfig.ACTION_CALL_LOG_CHANGED.equals(intent.getAction())) {
			CzPhoneCallHistory.loadCallLogs();
		} else if (CzDialFragment.callLogAdapter == null || CzDialFragment.callLogAdapter.mContext != frag.getActivity()) {
			// 本页还没有通话记录列表：消息2建立列表和输入监听
			frag.handleMessage(Message.obtain(null, 2));
		} else {
			// Runs before notifyDataSetChanged, so the adapter redraws from callLogViewList after
			// CallLogHelper.init has run.
			CallLogHelper.init();
			CzDialFragment.callLogAdapter.notifyDataSetChanged();
			// getView() is null once the fragment's view is gone, so the label is updated only
			// while it exists.
			if (frag.getView() != null) {
				frag.getView().findViewById(R.id.no_calllog_info).setVisibility(
						CzPhoneCallHistory.callLogViewList.size() < 1 ? View.VISIBLE : View.GONE);
			}
		}
	}
}
