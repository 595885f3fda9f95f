/*
 * A single callback that AdManager invokes after any of its download or update lists changes.
 */
package com.ralrino.v30;

/** 下载、更新列表变化的回调（可能在工作线程中调用） */
public interface AppUpdateListener {
	void onAppUpdate();
}
