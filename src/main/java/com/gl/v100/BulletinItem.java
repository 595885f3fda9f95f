/*
 * Bulletin content parsed from JSON entirely by the RichMessage constructor.
 */
package com.gl.v100;

import org.json.JSONObject;

/**
 * 公告的内容：标题、正文、图片、按钮和跳转链接（字段都在 RichMessage 里）。
 */
public class BulletinItem extends RichMessage {

	public BulletinItem(JSONObject json) {
		super(json);
	}
}
