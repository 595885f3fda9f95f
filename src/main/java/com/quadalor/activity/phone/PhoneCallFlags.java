/*
 * One process-wide static flag; CallStateListener sets it on the first ring, and nothing here
 * resets it.
 */
package com.quadalor.activity.phone;

/** 语音验证时服务器的来电是否已到 */
public class PhoneCallFlags {
	public static boolean incomingCall = false;
}
