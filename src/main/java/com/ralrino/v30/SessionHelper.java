/*
 * Wraps the box server API. post turns alternating name/value arguments into a form body that
 * always starts with the session id and login state, sends it to the action path and parses the
 * reply as JSON. The session id is one random UUID shared by all requests until release clears it.
 * download fetches a url into a file by way of a temporary file.
 */
package com.ralrino.v30;

import android.content.Context;

import com.gl.v100.CallApi;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 与游戏盒服务器的会话：请求为 "服务器地址/box/动作"，表单参数，应答为 JSON。
 */
public class SessionHelper {

	private static String session;

	/**
	 * 发送请求，params 为 名,值,名,值...；网络失败或应答无法解析时返回 null
	 */
	public static JSONObject post(Context context, String action, Object... params) {
		try {
			// Every request carries the same session id, which is created on first use.
			StringBuilder body = new StringBuilder("session=").append(getSession())
					.append("&login=").append(ChannelUtil.getLoginState(context));
			// Example: params ("pageNo", 3, "channelId", "x") append "&pageNo=3&channelId=x"; only
			// values are URL-encoded, and a trailing name without a value is skipped.
			for (int i = 0; i + 1 < params.length; i += 2) {
				body.append('&').append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			return new JSONObject(CallApi.post(AppConfig.serverUrl(context) + "/box/" + action,
					body.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 下载文件（图标、图片、安装包）；先写临时文件，成功后改名 */
	public static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns false and leaves the file untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The whole body is read into memory before anything is written.
			byte[] data = readAll(conn.getInputStream());
			file.getParentFile().mkdirs();
			// Writing to ".tmp" first means the final name only appears after a complete write.
			File temp = new File(file.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			out.write(data);
			out.close();
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Synchronized so that concurrent worker threads cannot create two different ids.
	 */
	private static synchronized String getSession() {
		if (session == null) {
			session = UUID.randomUUID().toString();
		}
		return session;
	}

	/** 结束本次会话，下次请求使用新的会话标识 */
	public static synchronized void release(Context context) {
		// context is not used; clearing the field is enough for the next post to create a new id.
		session = null;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Reads until the end of the stream, then closes the input.
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
