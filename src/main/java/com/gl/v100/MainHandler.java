/*
 * Runs on the main looper and forwards every message to the main activity first; a successful
 * notice fetch is also turned into a Bulletin and shown as a dialog.
 */
package com.gl.v100;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorlevel.netPhone.CzMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页的 handler：消息交给主页处理（1234 配置结果、6 升级提示、150 拨号标签文字）；
 * 取公告的结果（1234，flag "action.notice"）显示为公告对话框。
 */
public class MainHandler extends Handler {

	private CzMainActivity owner;

	public MainHandler(CzMainActivity owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dispatching first means the activity always sees the message, whether or not a notice
		// dialog follows.
		CzMainActivity.dispatchMessage(owner, msg);
		if (msg.what == CallApi.SUCCESS && "action.notice".equals(msg.getData().getString("flag"))) {
			showNotice(msg.getData());
		}
	}

	private void showNotice(Bundle data) {
		// Nothing is shown once the activity is finishing or when both title and content are
		// empty; one of the two is enough.
		if (owner.isFinishing()
				|| (TextUtils.isEmpty(data.getString("title")) && TextUtils.isEmpty(data.getString("content")))) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			// Missing bundle keys become "", so Bulletin always gets every field as a string.
			json.put("id", data.getString("id", ""));
			json.put("title", data.getString("title", ""));
			json.put("content", data.getString("content", ""));
			json.put("imageUrl", data.getString("imageUrl", ""));
			json.put("buttonTitle", data.getString("buttonTitle", ""));
			json.put("link", data.getString("link", ""));
			json.put("startTime", data.getString("startTime", ""));
			json.put("endTime", data.getString("endTime", ""));
			// 公告的内容和有效期在同一个对象里
			Bulletin bulletin = new Bulletin(json);
			owner.showBulletin(bulletin, bulletin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
