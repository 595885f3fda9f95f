/*
 * Stores one key-value string in preferences through the global application context.
 */
package com.gl.v100;

/**
 * 保存剪贴板中的备份内容（"beifen"）
 */
public class BackupUtil {

	public static void save(String key, String value) {
		SpUtil.putString(AppConfig.appContext, key, value);
	}
}
