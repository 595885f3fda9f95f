/*
 * Keeps downloaded images as files named after the last URL segment. A cached file comes back at
 * once; otherwise the file is fetched on a new thread and the callback gets it on the main thread.
 */
package com.zalrara.base.common;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ralrino.v30.SessionHelper;
import com.zalrara.base.item.ImageData;

import java.io.File;

/** 图片文件缓存：有缓存时直接返回，否则后台下载后回调 */
public class AsyncImageLoader {
	public String ALBUM_PATH = Environment.getExternalStorageDirectory().getPath() + "/uuwldh/album/";

	public interface ImageCallback {
		void onImageLoad(ImageData data, Drawable drawable);
	}

	public ImageData loadDrawableByTag(TagInfo tag, boolean refresh, final ImageCallback callback) {
		final String url = tag.getUrl();
		// The name is whatever follows the last '/', so ".../a/b.png" maps to ALBUM_PATH +
		// "b.png", and URLs ending in the same segment share one file.
		final File file = new File(ALBUM_PATH + url.substring(url.lastIndexOf("/") + 1));
		if (file.exists() && !refresh) {
			return new ImageData(Uri.fromFile(file), 0);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!SessionHelper.download(url, file)) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoad(new ImageData(Uri.fromFile(file), 0),
									Drawable.createFromPath(file.getPath()));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Null means the result arrives through the callback; if download returns false or throws,
		// the callback is never called.
		return null;
	}
}
