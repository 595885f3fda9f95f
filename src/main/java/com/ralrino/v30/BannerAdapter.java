/*
 * Adapter for the home banner carousel, with one ImageView per AdInfo. getView reuses the convert
 * view and shows the cached big image or a placeholder. ImageLoader fills in the real image later
 * through IconLoadCallback. Clicking an image builds an AdItem and runs its action.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** 首页轮播图，点击执行该广告 */
public class BannerAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<AdInfo> list;
	private final ImageLoader imageLoader;

	public BannerAdapter(Activity activity, List<AdInfo> list, ImageLoader imageLoader) {
		this.activity = activity;
		this.list = list;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdInfo info = list.get(position);
		// A recycled view is cast straight to ImageView, because this adapter only ever returns
		// ImageViews.
		ImageView image = convertView != null ? (ImageView) convertView : new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The tag records which URL the view currently wants. IconLoadCallback applies a bitmap
		// only if its URL still matches, so a recycled view never shows an earlier row's image.
		image.setTag(info.imageUrl);
		Bitmap bitmap = imageLoader.loadBitmap(info.imageUrl, "Icon_bigImg", new IconLoadCallback(activity, image));
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			// The placeholder stays until the asynchronous load completes.
			image.setImageResource(ResourceHelper.getDrawableId(activity, "ux_game_icon_bigimg"));
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AdItem(info).performAction(activity);
			}
		});
		return image;
	}
}
