/*
 * Reuses DialListScrollListener's scroll behaviour unchanged for the dial page's call-log list.
 */
package com.gl.v100;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 拨号页通话记录列表：开始滑动时收起拨号键盘（同DialListScrollListener）
 */
public class CallLogScrollListener extends DialListScrollListener {

	public CallLogScrollListener(CzDialFragment frag) {
		super(frag);
	}
}
