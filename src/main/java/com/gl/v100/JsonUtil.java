/*
 * JSON null reads as "" instead of the text "null"; a missing or non-numeric int reads as 0.
 */
package com.gl.v100;

import org.json.JSONObject;

/**
 * 取 JSON 字段，没有时返回 "" 或 0。
 */
public class JsonUtil {

	public static String getString(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key, "");
	}

	public static int getInt(JSONObject o, String key) {
		return o.optInt(key, 0);
	}
}
