package com.quadalor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.quadalor.service.KcCoreService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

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
		Toast.makeText(mContext, "开始下载...", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(hasSdCard() ? KcCoreService.mWldhFilePath
							: mContext.getFilesDir().getPath() + File.separator);
					dir.mkdirs();
					File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					if (startAfter) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
