/*
 * Two mutable public static strings: the version name and the default channel id.
 */
package com.quadalor;

/** 版本号和默认渠道号 */
public class BuildInfo {
	public static String versionName = "1.0";
	public static String defaultChannel = "uu_default";
}
