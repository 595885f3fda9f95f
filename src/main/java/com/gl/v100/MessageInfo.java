/*
 * A RichMessageInfo built from a message's JSON; it adds no fields or behavior.
 */
package com.gl.v100;

import org.json.JSONObject;

/**
 * 富消息的头部信息（有效期等），MessageCache 每行的第 0 项；“我”页面按 MessageInfo、消息中心按 RichMessageInfo 读取它。
 */
public class MessageInfo extends RichMessageInfo {

	public MessageInfo(JSONObject json) {
		super(json);
	}
}
