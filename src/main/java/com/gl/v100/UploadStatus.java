/*
 * Tells whether the fetched log file exists in the app's files dir, which means the log can be
 * submitted.
 */
package com.gl.v100;

import android.content.Context;

import java.io.File;

/**
 * 日志提交的状态：从 MiFi 设备取回的日志文件已存在时即可直接提交。
 */
public class UploadStatus {

	/** 取回的日志保存在这里，提交成功后删除 */
	public static File logFile(Context c) {
		return new File(c.getFilesDir(), "mifi_log.txt");
	}

	public boolean isReady() {
		return logFile(AppConfig.appContext).exists();
	}
}
