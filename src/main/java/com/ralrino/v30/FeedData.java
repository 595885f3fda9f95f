/*
 * Parses one page of the topic feed from JSON into read-only fields.
 */
package com.ralrino.v30;

import org.json.JSONObject;

import java.util.List;

/** 专题信息流的一页：专题图、赞/踩数、专题标识、最大条数和应用列表 */
public class FeedData {

	private int likeCount;
	private int dislikeCount;
	private String iconUrl;
	private int keyId;
	private List<AdInfo> items;
	private String maxItems;
	private String errorCode;

	/** 网络失败（json 为 null）时返回 null */
	public static FeedData fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		FeedData data = new FeedData();
		data.likeCount = json.optInt("likeCount");
		data.dislikeCount = json.optInt("dislikeCount");
		// The null default keeps a missing image URL as null instead of an empty string, so
		// callers can test for null.
		data.iconUrl = json.optString("iconUrl", null);
		data.keyId = json.optInt("keyId");
		// A missing items array becomes an empty list through AdInfo.listFromJson, so getItems is
		// not null for a parsed page.
		data.items = AdInfo.listFromJson(json.optJSONArray("items"));
		data.maxItems = json.optString("maxItems");
		// Kept as a string; InitFeedThread treats only "0" as success, and a missing key gives "".
		data.errorCode = json.optString("errorCode");
		return data;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getKeyId() {
		return keyId;
	}

	public List getItems() {
		return items;
	}

	public String getMaxItems() {
		return maxItems;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
