/*
 * Holds one app entry parsed from server JSON, and offers list parsing and an id-based membership
 * test. fromJson reads every field with opt getters, so a missing key gives an empty string or 0
 * instead of throwing. listFromJson maps a JSON array through fromJson. contains compares ids
 * only, and that is how AdManager and DetailStateHelper treat two separately parsed entries as the
 * same app.
 */
package com.ralrino.v30;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 服务器下发的一个应用（广告）条目 */
public class AdInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	String name;
	String iconUrl;
	String imageUrl;
	String imageNum;
	String apkUrl;
	String link;
	String packageName;
	int versionCode;
	String size;
	int type;
	String description;
	int stars;

	public static AdInfo fromJson(JSONObject json) {
		AdInfo info = new AdInfo();
		info.id = json.optString("id");
		info.name = json.optString("name");
		info.iconUrl = json.optString("iconUrl");
		info.imageUrl = json.optString("imageUrl");
		info.imageNum = json.optString("imageNum");
		info.apkUrl = json.optString("apkUrl");
		info.link = json.optString("link");
		info.packageName = json.optString("packageName");
		info.versionCode = json.optInt("versionCode");
		info.size = json.optString("size");
		// A missing or non-numeric "type" falls back to 200, the download action in AdItem, so
		// entries without a type are treated as downloadable.
		info.type = json.optInt("type", 200);
		info.description = json.optString("description");
		info.stars = json.optInt("stars");
		return info;
	}

	/** 解析应用列表；缺少时为空列表 */
	public static ArrayList<AdInfo> listFromJson(JSONArray array) {
		ArrayList<AdInfo> list = new ArrayList<AdInfo>();
		// The null check is part of the loop condition, so a null array yields an empty list
		// instead of failing.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(fromJson(array.optJSONObject(i)));
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getImageNum() {
		return imageNum;
	}

	/** 列表中是否有同一应用 */
	static boolean contains(List<AdInfo> list, AdInfo info) {
		for (AdInfo item : list) {
			// Only id is compared; version, URL and name are ignored, so two entries with equal
			// ids count as one app.
			if (item.id.equals(info.id)) {
				return true;
			}
		}
		return false;
	}
}
