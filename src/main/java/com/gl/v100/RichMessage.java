/*
 * Parses one message object from JSON into string fields that subclasses read through the getters.
 */
package com.gl.v100;

import org.json.JSONObject;

/**
 * 富消息 / 公告的数据：编号、标题、内容、图片、按钮文字、跳转链接和有效期。
 * 公告弹窗（BulletinDialog）、"我的"页消息和消息中心用的都是它的子类，所以所有字段都放在这里。
 * JSON 的键与 getter 同名：id, title, content, imageUrl, buttonTitle, link, startTime, endTime。
 */
public class RichMessage {

	/**
	 * These defaults are overwritten by the constructor; optString yields "" for absent keys, so
	 * absent values stay empty.
	 */
	protected String id = "";
	protected String title = "";
	protected String content = "";
	protected String imageUrl = "";
	/** 为空时弹窗不显示按钮 */
	protected String buttonTitle = "";
	/** 跳转目标：http 网址、页面编号或 "wap?param={json}"，交给 AppUtil.openLink */
	protected String link = "";
	/** 有效期开始/结束，格式 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd */
	protected String startTime = "";
	protected String endTime = "";

	/**
	 * Reads every key unconditionally; the JSONObject itself is not kept.
	 */
	public RichMessage(JSONObject json) {
		id = json.optString("id");
		title = json.optString("title");
		content = json.optString("content");
		imageUrl = json.optString("imageUrl");
		buttonTitle = json.optString("buttonTitle");
		link = json.optString("link");
		startTime = json.optString("startTime");
		endTime = json.optString("endTime");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public String getLink() {
		return link;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/** 消息的有效期限（即结束时间），由 CommonUtil.isValidTime 判断是否还有效 */
	public String getTime() {
		// Returns the same value as getEndTime.
		return endTime;
	}
}
