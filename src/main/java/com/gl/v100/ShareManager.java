/*
 * Sends the share text by SMS or to a fixed activity of a messaging app. Every path builds an
 * intent, fills the text from content() and passes the intent to start(). start() adds NEW_TASK
 * when needed and, when no activity matches, shows the fail text instead of launching.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 执行分享：短信、微信好友、微信朋友圈、QQ。内容取自分享表的 "contentShare"（完整文字），
 * 标题取 "titleShare"。微信和 QQ 通过它们的分享页面打开，没有安装时提示。
 */
public class ShareManager {

	private Context mContext;
	private HashMap<String, String> shareMap;

	public ShareManager(Context ctx, HashMap<String, String> shareMap) {
		this.mContext = ctx;
		this.shareMap = shareMap;
	}

	/** 打开短信编辑页，内容为分享文字；number 为空时由用户选择收件人 */
	public void sendSms(String number) {
		// The smsto URI opens the compose screen, and sms_body prefills the text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", content());
		start(intent, "无法打开短信");
	}

	/** 分享给微信好友 */
	public void shareWeixin() {
		share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "未安装微信");
	}

	/** 分享到微信朋友圈 */
	public void shareFriends() {
		share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "未安装微信");
	}

	/** 分享给 QQ 好友 */
	public void shareQq() {
		share("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "未安装QQ");
	}

	private void share(String packageName, String className, String missingText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Without a share map the subject is empty.
		intent.putExtra(Intent.EXTRA_SUBJECT, shareMap == null ? "" : shareMap.get("titleShare"));
		intent.putExtra(Intent.EXTRA_TEXT, content());
		// Setting the component sends the text straight to the named activity instead of showing a
		// chooser.
		intent.setComponent(new ComponentName(packageName, className));
		start(intent, missingText);
	}

	private String content() {
		String content = shareMap == null ? null : shareMap.get("contentShare");
		// Falls back to ShareUtil's text when the map is missing or has no contentShare.
		return content == null ? ShareUtil.getShareContent() : content;
	}

	private void start(Intent intent, String failText) {
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Checking first avoids ActivityNotFoundException when the target app or SMS handler is
		// absent.
		if (intent.resolveActivity(mContext.getPackageManager()) == null) {
			Toast.makeText(mContext, failText, Toast.LENGTH_SHORT).show();
			return;
		}
		mContext.startActivity(intent);
	}
}
