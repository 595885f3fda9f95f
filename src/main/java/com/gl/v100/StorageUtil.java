/*
 * Picks the app's root directory: external storage when it is mounted, otherwise the internal
 * files dir. It creates the directory and returns the path with a trailing separator, e.g.
 * .../data/wldh/.
 */
package com.gl.v100;

import android.os.Environment;

import java.io.File;

/**
 * 应用的存储目录。
 */
public class StorageUtil {

	/**
	 * 应用的根目录，以分隔符结尾：有 SD 卡时是 SD 卡上的 data/wldh/，否则是应用内部的 files 目录。
	 */
	public static String getRootPath() {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = new File(Environment.getExternalStorageDirectory(), "data" + File.separator + "wldh");
		} else {
			root = AppConfig.appContext.getFilesDir();
		}
		// Runs on every call; an existing directory is left as is.
		root.mkdirs();
		return root.getAbsolutePath() + File.separator;
	}
}
