/*
 * Adds nothing to BulletinItem; the JSON is handed straight to its constructor.
 */
package com.gl.v100;

import org.json.JSONObject;

/**
 * 消息中心一条点对点消息的头部信息（编号、内容、有效期）。
 */
public class RichMessageInfo extends BulletinItem {

	public RichMessageInfo(JSONObject json) {
		super(json);
	}
}
