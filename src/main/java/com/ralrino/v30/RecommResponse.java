/*
 * Parsed reply for recommend-style requests. fromJson copies the code, the total count and three
 * AdInfo lists out of the JSON, and isOk accepts only the three success codes. Callers treat a
 * null response as a network failure.
 */
package com.ralrino.v30;

import org.json.JSONObject;

import java.util.List;

/** 推荐列表（及排行、达人列表）应答；code "100"/"200"/"300" 成功，"101001"/"201001" 服务器繁忙 */
public class RecommResponse {

	private String code;
	private String totalCount;
	private List<AdInfo> adList;
	private List<AdInfo> bannerList;
	private List<AdInfo> todayRecomList;

	/** 网络失败（json 为 null）时返回 null */
	public static RecommResponse fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		RecommResponse response = new RecommResponse();
		// optString yields an empty string for a missing code, which isOk then rejects.
		response.code = json.optString("code");
		response.totalCount = json.optString("totalCount");
		response.adList = AdInfo.listFromJson(json.optJSONArray("adList"));
		response.bannerList = AdInfo.listFromJson(json.optJSONArray("bannerList"));
		response.todayRecomList = AdInfo.listFromJson(json.optJSONArray("todayRecomList"));
		return response;
	}

	/**
	 * Example: code "200" passes, while "101001" and a missing code do not.
	 */
	public boolean isOk() {
		return "100".equals(code) || "200".equals(code) || "300".equals(code);
	}

	public String getCode() {
		return code;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public List<AdInfo> getAdList() {
		return adList;
	}

	public List<AdInfo> getBannerList() {
		return bannerList;
	}

	public List<AdInfo> getTodayRecomList() {
		return todayRecomList;
	}
}
