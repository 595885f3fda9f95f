/*
 * Static readers that use optString and optInt, giving "" or 0 when the key is absent. json itself
 * must not be null.
 */
package com.quadalor.base;

import org.json.JSONObject;

/** 取 JSON 字段，没有时给 "" 或 0 */
public class KcJsonTool {
	public static String GetStringFromJSON(JSONObject json, String key) {
		return json.optString(key, "");
	}

	public static int GetIntegerFromJSON(JSONObject json, String key) {
		return json.optInt(key, 0);
	}
}
