/*
 * Loads images by URL in three steps: a weak in-memory map from CacheHolder, then a file under
 * cache/ugimages named by the URL hash, then a download on a shared two-thread pool. A memory or
 * file hit returns the bitmap at once. Otherwise null is returned, and the callback later receives
 * the bitmap on the main thread. The tasks map keeps one download per URL for each loader.
 * CacheHolder.loaderMap records pending loads by URL.
 */
package com.ralrino.v30;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** 异步加载图片：内存缓存（CacheHolder）、文件缓存，最后从网络下载 */
public class ImageLoader {

	/**
	 * Static, so every loader shares the same two download threads.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(2);

	private final File imageDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Future<?>> tasks = new ConcurrentHashMap<String, Future<?>>();

	public ImageLoader(Context context) {
		imageDir = new File(context.getApplicationContext().getCacheDir(), "ugimages");
	}

	/**
	 * 返回已缓存的图片；没有时返回 null，下载完成后在主线程回调 callback
	 * @param kind "Icon_bigImg" 为大图，其余为图标
	 */
	public Bitmap loadBitmap(final String url, String kind, final IconLoadCallback callback) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The map is chosen by kind. If the chosen map is null, loading still works but nothing is
		// kept in memory.
		final Map<String, WeakReference<Bitmap>> cache = "Icon_bigImg".equals(kind) ? CacheHolder.adImageCache
				: CacheHolder.iconCache;
		WeakReference<Bitmap> ref = cache == null ? null : cache.get(url);
		// A cleared reference or a recycled bitmap falls through to the file cache.
		if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
			return ref.get();
		}
		final File file = new File(imageDir, NameEncoder.encode(url));
		if (file.exists()) {
			// Decodes on the calling thread. A file that fails to decode returns null and starts
			// no download.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null && cache != null) {
				cache.put(url, new WeakReference<Bitmap>(bitmap));
			}
			return bitmap;
		}
		// A second request for a URL that is already downloading returns null without registering
		// its callback. Only the first caller's view gets the image, and other views pick it up
		// from the cache on their next bind.
		if (tasks.containsKey(url)) {
			return null;
		}
		tasks.put(url, pool.submit(new Runnable() {
			@Override
			public void run() {
				// A failed download or an undecodable file leaves bitmap null, and then the
				// callback is never called.
				final Bitmap bitmap = SessionHelper.download(url, file) ? BitmapFactory.decodeFile(file.getPath()) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread and clears the pending entries whether or not
						// the load succeeded, so a later request can try again.
						tasks.remove(url);
						if (CacheHolder.loaderMap != null) {
							CacheHolder.loaderMap.remove(url);
						}
						if (bitmap != null) {
							if (cache != null) {
								cache.put(url, new WeakReference<Bitmap>(bitmap));
							}
							callback.onLoaded(url, bitmap);
						}
					}
				});
			}
		}));
		if (CacheHolder.loaderMap != null) {
			CacheHolder.loaderMap.put(url, new LoaderEntry(this, url));
		}
		return null;
	}

	/** 取消一个进行中的加载 */
	public void cancel(String key) {
		// The entry is removed first, so the URL can be requested again at once; cancel(true)
		// interrupts a download that is already running.
		Future<?> task = tasks.remove(key);
		if (task != null) {
			task.cancel(true);
		}
	}
}
