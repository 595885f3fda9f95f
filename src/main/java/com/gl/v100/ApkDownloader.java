/*
 * Downloads an update package on a worker thread, reports progress to an optional handler and can
 * launch the package installer when done. download shows a toast and starts a thread that calls
 * save, which streams the HTTP body into download/ under the storage root. The thread then posts
 * MSG_DONE or MSG_FAILED through post. Progress messages go out only when the whole percentage
 * changes, so at most about 101 are sent. A failure also shows a toast through mainHandler,
 * because the worker thread cannot touch the UI directly.
 */
package com.gl.v100;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载升级安装包到应用存储目录的 download/ 下，完成后可打开安装界面。
 * 进度发给调用者给的 handler（可为 null）：1 进度（arg1 为百分比），2 完成（obj 为文件路径），3 失败。
 */
public class ApkDownloader {

	private static final int MSG_PROGRESS = 1;
	private static final int MSG_DONE = 2;
	private static final int MSG_FAILED = 3;

	private Context mContext;
	/**
	 * Bound to the main looper, so failure toasts raised on the download thread run on the UI
	 * thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public ApkDownloader(Context ctx) {
		// Keeps the application context, so the long-running thread does not hold on to an
		// activity.
		this.mContext = ctx.getApplicationContext();
	}

	/**
	 * @param install         下载完成后是否打开安装界面
	 * @param progressHandler 接收进度的 handler，可为 null
	 */
	public void download(final String url, final boolean install, final Handler progressHandler) {
		Toast.makeText(mContext, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = save(url, progressHandler);
					// MSG_DONE carries arg1 100 and the absolute file path as obj.
					post(progressHandler, MSG_DONE, 100, file.getAbsolutePath());
					if (install) {
						install(mContext, file);
					}
				} catch (Exception e) {
					LogUtil.i("ApkDownloader", "下载失败: " + e);
					post(progressHandler, MSG_FAILED, 0, null);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private File save(String url, Handler progressHandler) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		// Takes the text after the last '/' or '=', whichever comes later: "get?file=a.apk" gives
		// "a.apk", while ".../latest" gives "latest", which fails the .apk test and becomes
		// update.apk.
		String name = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf('=')) + 1);
		if (!name.endsWith(".apk")) {
			name = "update.apk";
		}
		File file = FileUtil.createFile(StorageUtil.getRootPath() + "download" + File.separator + name);
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				// getContentLength returns -1 when the server sends no length, and then percent
				// stays 0. With a known length, 4096 of 8192 bytes gives 50.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					post(progressHandler, MSG_PROGRESS, percent, null);
				}
			}
		} finally {
			// Streams and connection are closed even when a read or write throws; the exception
			// still reaches the catch in download.
			out.close();
			in.close();
			conn.disconnect();
		}
		return file;
	}

	private void post(Handler handler, int what, int percent, Object obj) {
		if (handler != null) {
			Message.obtain(handler, what, percent, 0, obj).sendToTarget();
		}
	}

	/** 打开安装界面 */
	public static void install(Context ctx, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
