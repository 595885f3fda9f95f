/*
 * Process-wide singleton that tracks each app's download state in four lists guarded by the
 * instance lock. attach must run before getApkFile or download, because the files directory comes
 * from the stored application context. download moves an entry into the downloading list and
 * fetches the package on a new thread. It then moves the entry to downloaded or paused. Every list
 * change is followed by notifyListeners, which runs the callbacks without the lock, on whichever
 * thread made the change. The getters return copies, so callers never hold the live lists.
 */
package com.ralrino.v30;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用下载和更新状态：可更新、已暂停（中断）、下载中、已下载四个列表，
 * 列表变化时在下载线程中通知监听者。
 */
public class AdManager {

	private static AdManager instance;

	private Context context;
	/**
	 * Reference count of attached users; detach clears the listeners only when the count returns
	 * to zero.
	 */
	private int attachCount = 0;
	private final List<AppUpdateListener> listeners = new ArrayList<AppUpdateListener>();
	private final List<AdInfo> updateList = new ArrayList<AdInfo>();
	private final List<AdInfo> pausedList = new ArrayList<AdInfo>();
	private final List<AdInfo> downloadingList = new ArrayList<AdInfo>();
	private final List<AdInfo> downloadedList = new ArrayList<AdInfo>();

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public synchronized void attach(Context context) {
		this.context = context.getApplicationContext();
		attachCount++;
	}

	/** 最后一个使用者离开时清空监听者 */
	public synchronized void detach(Context context) {
		// The > 0 guard keeps an extra detach from driving the count negative.
		if (attachCount > 0 && --attachCount == 0) {
			listeners.clear();
		}
	}

	public synchronized void addListener(AppUpdateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(AppUpdateListener listener) {
		listeners.remove(listener);
	}

	public synchronized List getUpdateList() {
		return new ArrayList<AdInfo>(updateList);
	}

	public synchronized List getPausedList() {
		return new ArrayList<AdInfo>(pausedList);
	}

	public synchronized List getDownloadingList() {
		return new ArrayList<AdInfo>(downloadingList);
	}

	public synchronized List getDownloadedList() {
		return new ArrayList<AdInfo>(downloadedList);
	}

	/** 已安装的旧版本，加入可更新列表 */
	public void addUpdate(AdInfo info) {
		synchronized (this) {
			// Deduplicates by id, so a repeated call for the same app returns before notifying.
			if (AdInfo.contains(updateList, info)) {
				return;
			}
			updateList.add(info);
		}
		// Called after the synchronized block ends, so listener callbacks run without the manager
		// lock held.
		notifyListeners();
	}

	/** 安装包文件 */
	public synchronized File getApkFile(AdInfo info) {
		// The file name is the hash of apkUrl, so the same URL always maps to the same file under
		// files/ugapk.
		return new File(new File(context.getFilesDir(), "ugapk"), NameEncoder.encode(info.apkUrl) + ".apk");
	}

	public synchronized boolean isDownloading(AdInfo info) {
		return AdInfo.contains(downloadingList, info);
	}

	public synchronized boolean isDownloaded(AdInfo info) {
		return AdInfo.contains(downloadedList, info);
	}

	/** 开始下载（或继续已暂停、可更新的应用）；已在下载或已下载的不重复下载 */
	public void download(final AdInfo info) {
		synchronized (this) {
			// Downloading and downloaded entries are skipped. Updatable and paused ones are
			// removed from their lists, so the app sits in only one list at a time.
			if (AdInfo.contains(downloadingList, info) || AdInfo.contains(downloadedList, info)) {
				return;
			}
			remove(updateList, info);
			remove(pausedList, info);
			downloadingList.add(info);
		}
		notifyListeners();
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread; getApkFile takes the lock only briefly.
				File file = getApkFile(info);
				boolean ok = SessionHelper.download(info.apkUrl, file);
				synchronized (AdManager.this) {
					remove(downloadingList, info);
					if (ok) {
						downloadedList.add(info);
						// apkCache can be null; then the finished file is recorded only through
						// downloadedList.
						if (CacheHolder.apkCache != null) {
							CacheHolder.apkCache.put(info.packageName, file);
						}
					} else {
						// A failed download ends up in pausedList, and a later download call for
						// the same app retries it.
						pausedList.add(info);
					}
				}
				notifyListeners();
			}
		}.start();
	}

	private static void remove(List<AdInfo> list, AdInfo info) {
		// Walks backwards so that removing an index does not skip the next element; every entry
		// with the same id is removed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).id.equals(info.id)) {
				list.remove(i);
			}
		}
	}

	private void notifyListeners() {
		List<AppUpdateListener> copy;
		synchronized (this) {
			// The snapshot is taken under the lock, so a listener can add or remove listeners
			// during its callback without a ConcurrentModificationException.
			copy = new ArrayList<AppUpdateListener>(listeners);
		}
		for (AppUpdateListener listener : copy) {
			listener.onAppUpdate();
		}
	}
}
