/*
 * The field is static and not final, so any code can change it at run time.
 */
package com.zalrara.base.dataprovider;

public class DfineAction {
	/** 邀请链接（后接 "/a" + 账号） */
	public static String InviteFriendInfo = "http://www.app.example/invite";
}
