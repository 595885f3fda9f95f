/*
 * Downloads an APK on a new thread. The file goes into the external app folder when storage is
 * mounted, otherwise into the app's private files directory. When asked, it opens the installer
 * after the download reports success.
 */
package com.quadalor.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.quadalor.service.KcCoreService;
import com.ralrino.v30.SessionHelper;

import java.io.File;

/** 下载应用安装包，需要时下载完打开安装 */
public class ApkDownloader {
	private final Context mContext;

	public ApkDownloader(Context context) {
		mContext = context.getApplicationContext();
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void download(final String url, final boolean startAfter) {
		// The toast is shown on the calling thread, which therefore needs a Looper, normally the
		// main thread.
		Toast.makeText(mContext, "开始下载...", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(hasSdCard() ? KcCoreService.mWldhFilePath
							: mContext.getFilesDir().getPath() + File.separator);
					// The file name is the part of the URL after the last slash, so ".../a/b.apk"
					// gives "b.apk".
					File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
					// Installs only when the download returns true and startAfter is set.
					if (SessionHelper.download(url, file) && startAfter) {
						com.gl.v100.ApkDownloader.install(mContext, file);
					}
				} catch (Exception e) {
					// Failures are only printed; no toast or callback reports them.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
