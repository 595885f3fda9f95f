/*
 * Keeps the game box's Application in a public static field for global access.
 */
package com.ralrino.v30;

import android.app.Application;

/** 游戏盒运行期间的应用对象 */
public class AppCache {
	public static Application application;
}
