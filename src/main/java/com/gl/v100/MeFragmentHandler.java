/*
 * Starts a new MessageLoadTask on each successful message fetch, on the main looper.
 */
package com.gl.v100;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlevel.fragment.CzMeFragment;

/**
 * “我”页面的 handler：取消息成功（1234）后在后台载入消息并显示红点、消息或公告；
 * MessageCache.load 发来的结果不用再处理。
 */
public class MeFragmentHandler extends Handler {

	private CzMeFragment fragment;

	public MeFragmentHandler(CzMeFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// isAdded keeps the task from running for a fragment detached from its activity; all other
		// codes are ignored.
		if (msg.what == CallApi.SUCCESS && fragment.isAdded()) {
			fragment.new MessageLoadTask().execute();
		}
	}
}
