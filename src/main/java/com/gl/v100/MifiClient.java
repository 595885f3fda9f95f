/*
 * Sends requests to the MiFi device through one shared OkHttp client and turns each asynchronous
 * result into a Handler message. sendCommand posts JSON to the configured device URL, and
 * uploadFile posts a file to a URL the caller gives. Both go through post, which enqueues the call
 * and routes the outcome to the caller's handler.
 */
package com.gl.v100;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * MiFi设备的HTTP客户端：发送命令、上传固件。设备地址为设置mifi_url（AppConfig.setting）。
 * 成功时handler收到what=传入的代码，obj=设备的回复；失败时收到2345，"reason"为说明
 */
public class MifiClient {
	private static MifiClient instance;
	private OkHttpClient client = new OkHttpClient();

	/**
	 * Lazily creates one instance under the class lock, so concurrent first calls share it.
	 */
	public static synchronized MifiClient getInstance(Context ctx) {
		if (instance == null) {
			instance = new MifiClient();
		}
		return instance;
	}

	/**
	 * MiFi设备地址（设置mifi_url）
	 */
	public static String deviceUrl() {
		// The setting is read on every call, so a changed value applies to the next request.
		return AppConfig.setting("mifi_url");
	}

	/**
	 * 发送JSON命令给设备
	 */
	public void sendCommand(String json, Handler handler, int what) {
		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
		post(new Request.Builder().url(deviceUrl()).post(body).build(), handler, what);
	}

	/**
	 * 上传文件（固件）到设备
	 */
	public void uploadFile(MediaType type, String url, File file, Handler handler, int what) {
		RequestBody body = RequestBody.create(type, file);
		post(new Request.Builder().url(url).post(body).build(), handler, what);
	}

	private void post(Request request, final Handler handler, final int what) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Callbacks run on an OkHttp worker thread, so results reach the UI only through
				// the handler.
				String reply = response.body().string();
				if (response.isSuccessful()) {
					handler.sendMessage(handler.obtainMessage(what, reply));
				} else {
					// The body text of a non-2xx reply becomes the failure reason.
					fail(handler, reply);
				}
				response.close();
			}

			@Override
			public void onFailure(Call call, IOException e) {
				fail(handler, "连接MiFi设备失败");
			}
		});
	}

	private void fail(Handler handler, String reason) {
		Message msg = handler.obtainMessage(CallApi.FAILED);
		Bundle bundle = new Bundle();
		bundle.putString("flag", "mifi");
		bundle.putString("reason", reason);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
