package com.quadalor.activity.ui;

/** 滚动通话记录时收起拨号盘 */
public class CallLogScrollListener extends DialListScrollListener {
	public CallLogScrollListener(KcDialActivity act) {
		super(act);
	}
}
