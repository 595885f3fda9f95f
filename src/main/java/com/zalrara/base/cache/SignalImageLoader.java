/*
 * Loads a URL into an ImageView through Glide bound to the given context, leaving caching and
 * threading to Glide.
 */
package com.zalrara.base.cache;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** 异步载入图片（Glide 的内存和文件缓存） */
public class SignalImageLoader {
	private final Context mContext;

	public SignalImageLoader(Context context) {
		mContext = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Glide.with(mContext).load(url).into(imageView);
	}
}
