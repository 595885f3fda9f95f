/*
 * Uploads the pending log file for the stored user and reports exactly one result code to the
 * settings handler.
 */
package com.gl.v100;

import android.net.Uri;
import android.os.Handler;

import com.dorlevel.set.CzSetActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 把取回的日志文件提交到服务器（动作 upload_log），结果发给设置页：100 成功，505 失败。
 */
public class LogUploadThread extends Thread {

	private final Handler handler;
	private final File logFile;
	private final String uid;

	/**
	 * Handler, file and user id are captured on the creating thread; run then works only with
	 * these.
	 */
	public LogUploadThread(CzSetActivity activity) {
		handler = CzSetActivity.getHandler(activity);
		logFile = UploadStatus.logFile(activity);
		uid = SpUtil.getString(activity, "jkey_user_id");
	}

	@Override
	public void run() {
		// Stays 505 unless the server replies with result "0"; any exception, including a parse
		// error, also leaves 505.
		int what = 505;
		try {
			InputStream in = new FileInputStream(logFile);
			byte[] body = new byte[(int) logFile.length()];
			int read = 0;
			while (read < body.length) {
				read += in.read(body, read, body.length - read);
			}
			in.close();
			// Both query values are percent-encoded, so a uid "a b" is sent as "a%20b".
			String url = AppConfig.serverUrl() + "/upload_log?uid=" + Uri.encode(uid) + "&name=" + Uri.encode(logFile.getName());
			JSONObject json = new JSONObject(CallApi.post(url, body, "application/octet-stream"));
			if ("0".equals(json.optString("result"))) {
				// The file is deleted only after success, so a failed upload keeps it for another
				// try.
				logFile.delete();
				what = 100;
			}
		} catch (Exception e) {
			LogUtil.i("LogUploadThread", String.valueOf(e));
		}
		handler.sendEmptyMessage(what);
	}
}
