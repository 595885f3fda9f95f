/*
 * Interface the dial code uses to enable or disable the call button and to set it active.
 */
package com.quadalor.activity.ui;

/** 主界面的呼叫按钮 */
public interface KcUiController {
	void setCallEnabled(boolean enabled);

	void setActive(boolean active);
}
