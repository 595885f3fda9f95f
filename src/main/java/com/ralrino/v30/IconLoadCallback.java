/*
 * Delivers a finished image to an ImageView for ImageLoader, which calls onLoaded on the main
 * thread.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** 图片加载完成后，若 ImageView 的 tag 仍是该地址，则显示图片 */
public class IconLoadCallback {

	private final Activity host;
	private final ImageView imageView;

	public IconLoadCallback(Activity host, ImageView imageView) {
		this.host = host;
		this.imageView = imageView;
	}

	public void onLoaded(String url, Bitmap bitmap) {
		// Comparing against the tag drops the image if the view has since been rebound to another
		// URL, and nothing is set once the activity is finishing.
		if (!host.isFinishing() && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
