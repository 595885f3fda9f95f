/*
 * A Bulletin built from one message content's JSON, adding nothing.
 */
package com.gl.v100;

import org.json.JSONObject;

/**
 * 一条富消息里的一段内容（标题、正文、图片、按钮、链接），可直接作为公告显示。
 */
public class MessageContent extends Bulletin {

	public MessageContent(JSONObject json) {
		super(json);
	}
}
