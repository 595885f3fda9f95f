/*
 * Invites a phone number by creating a new ShareManager on each call and using its sendSms.
 */
package com.gl.v100;

import android.content.Context;

/**
 * 邀请联系人：给他发一条带下载链接的邀请短信（由用户在短信页发送）。
 */
public class InviteHelper {

	private Context mContext;

	public InviteHelper(Context ctx) {
		this.mContext = ctx;
	}

	public void invite(String phoneNumber) {
		new ShareManager(mContext, null).sendSms(phoneNumber);
	}
}
