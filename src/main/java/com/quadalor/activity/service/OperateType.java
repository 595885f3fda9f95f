/*
 * Enum naming the call-display operations. The listeners shown here send lowercase strings such as
 * "open" instead.
 */
package com.quadalor.activity.service;

/** 来电显示操作 */
public enum OperateType {
	OPERATE_SEARCH, OPERATE_OPEN, OPERATE_CANCEL, OPERATE_RECOVER, OPERATE_STOP
}
