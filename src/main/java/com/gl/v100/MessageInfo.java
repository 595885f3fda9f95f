package com.gl.v100;

import org.json.JSONObject;

/**
 * 富消息的头部信息（有效期等），MessageCache 每行的第 0 项；同时也是 RichMessageInfo，两处共用一份消息列表。
 */
public class MessageInfo extends RichMessageInfo {

	public MessageInfo(JSONObject json) {
		super(json);
	}
}
