/*
 * Immutable pair of an ImageLoader and the URL key it is fetching. The key is the value the
 * loader's cancel method takes. Instances are stored in CacheHolder.loaderMap.
 */
package com.ralrino.v30;

/** 一个进行中的图片加载 */
public class LoaderEntry {
	private final ImageLoader loader;
	private final String key;

	public LoaderEntry(ImageLoader loader, String key) {
		this.loader = loader;
		this.key = key;
	}

	public ImageLoader getLoader() {
		return loader;
	}

	public String getKey() {
		return key;
	}
}
