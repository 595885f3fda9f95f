/*
 * Callback through which the more tab shows or clears its new-content marker.
 */
package com.quadalor.activity.ui;

/** "更多" 标签上的新内容提示 */
public interface MoreTabState {
	void update(boolean hasNew);
}
