package com.gl.v100;

/**
 * SpUtil 的键名（充值页面使用的名字）。
 */
public class PrefKeys {

	/** 用户有效期 */
	public static final String VALID_TIME = SpUtil.KEY_VALID_TIME;
}
