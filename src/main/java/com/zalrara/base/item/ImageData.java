/*
 * Immutable pair of a cached image file's Uri and its type; AsyncImageLoader always builds it with
 * type 0.
 */
package com.zalrara.base.item;

import android.net.Uri;

/** 已缓存的图片：文件 Uri 和类型（0 为静态图） */
public class ImageData {
	private final Uri uri;
	private final int imgType;

	public ImageData(Uri uri, int imgType) {
		this.uri = uri;
		this.imgType = imgType;
	}

	public Uri getUri() {
		return uri;
	}

	public int getImgType() {
		return imgType;
	}
}
