/*
 * Static caches shared across the game box screens. The bitmap maps hold WeakReferences, so images
 * can be reclaimed under memory pressure. Readers such as ImageLoader check each map for null
 * before use, because the maps are null until they are created.
 */
package com.ralrino.v30;

import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/** 游戏盒的静态缓存，由 UGMainActivity 创建和清理 */
public class CacheHolder {
	/** 列表图标 */
	public static Map<String, WeakReference<Bitmap>> iconCache;
	/** 广告大图（专题图、轮播图） */
	public static Map<String, WeakReference<Bitmap>> adImageCache;
	public static Map<String, WeakReference<Bitmap>> thumbCache;
	public static Map<String, WeakReference<Bitmap>> screenshotCache;
	/** 各列表已加载的数据：列表标识 -> 应用列表 */
	public static Map<String, Object> imageListCache;
	/** 已下载的安装包：包名 -> 文件 */
	public static Map<String, File> apkCache;
	/** 进行中的图片加载：地址 -> 加载项 */
	public static Map<String, LoaderEntry> loaderMap;
	public static Object currentData;
}
