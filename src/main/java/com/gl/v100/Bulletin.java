/*
 * Popup bulletin built from JSON; all parsing is inherited from BulletinItem and RichMessage.
 */
package com.gl.v100;

import org.json.JSONObject;

/**
 * 弹出公告的内容。
 */
public class Bulletin extends BulletinItem {

	public Bulletin(JSONObject json) {
		super(json);
	}
}
