/*
 * Sends every message of the dial page's Handler to CzDialFragment.handleMessage.
 */
package com.gl.v100;

import android.os.Handler;
import android.os.Message;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 拨号页handler：消息都交给CzDialFragment.handleMessage处理
 */
public class DialHandlerCallback implements Handler.Callback {
	private CzDialFragment frag;

	public DialHandlerCallback(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public boolean handleMessage(Message msg) {
		frag.handleMessage(msg);
		// Returning true tells Handler the message is handled, so its own handleMessage is not
		// called.
		return true;
	}
}
