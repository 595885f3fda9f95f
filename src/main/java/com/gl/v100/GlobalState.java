/*
 * Holds the selected main tab index in one static, process-wide field.
 */
package com.gl.v100;

/**
 * 主页当前要显示的标签：0 拨号，1 联系人，2 发现，3 我，4 MiFi。
 */
public class GlobalState {

	public static int currentTab = 0;
}
