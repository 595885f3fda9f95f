/*
 * Fragment that shows one ad image. onCreateView inflates the layout and passes its "ad_list" and
 * "adposid" arguments to initSlide. initSlide reads the first ad in the JSON, swaps the title
 * views if the ad was closed today, and tracks the image URL per position in KcUserConfig,
 * deleting the cached file of a replaced image. It then gets ImageData from AsyncImageLoader,
 * decodes its content URI into a bitmap and attaches a click listener that opens the ad's URL
 * through SimpleClickHelper.
 */
package com.zalrara.base.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrara.base.common.AsyncImageLoader;
import com.quadalor.base.CustomLog;
import com.zalrara.base.common.TagInfo;
import com.quadalor.base.KcUserConfig;
import com.zalrara.base.fragment.KcBaseFragment;
import com.zalrara.base.item.ImageData;
import com.zalrara.base.item.KcAdConfigItem;
import com.uuwldh.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideImageFrament extends KcBaseFragment {
	protected ScheduledExecutorService scheduledExecutorService;
	KcAdConfigItem kcadConfigItem = null;
	protected AsyncImageLoader loader = null;
	private ImageData imgData = null;
	ImageView imageView = null;
	private TagInfo tag = null;
	Bitmap bitmap = null;
	private String AD_CONFIG_IMG_URL = "AD_CONFIG_IMG_URL";

	/**
	 * adList is a JSON array and only element 0 is read. Bad JSON returns before the click listener
	 * is attached, and other exceptions end in the outer catch.
	 */
	protected void initSlide(String adList, String adposid,View view) {
		try {
			imageView = (ImageView) view.findViewById(R.id.image_slide_page);
			// Today's date as year-month-day in GMT+8; Time.month is zero-based, so the stored
			// close time must use the same format to match.
			Time t = new Time("GMT+8");
			t.setToNow();
			String todaytime = t.year + "-" + t.month + "-" + t.monthDay;
			String adtime = KcUserConfig.getDataString(mContext,
					KcUserConfig.JKEY_AD_CLOSE_TIME + "_" + adposid);
			// If the ad at this position was closed today, the title view is shown and the slide
			// title is hidden.
			if (adtime.equals(todaytime)) {
				view.findViewById(R.id.title).setVisibility(View.VISIBLE);
				view.findViewById(R.id.slid_title).setVisibility(View.GONE);
			}
			try {
				JSONArray jaArray = new JSONArray(adList);
				// An empty array leaves kcadConfigItem unset, so the getImg call below fails and
				// the outer catch takes it.
				if (jaArray.length() > 0) {
					JSONObject jo = (JSONObject) jaArray.get(0);
					kcadConfigItem = new KcAdConfigItem();
					kcadConfigItem.setAdid(jo.getInt("adid"));
					kcadConfigItem.setAdpid(jo.getString("adpid"));
					kcadConfigItem.setName(jo.getString("name"));
					kcadConfigItem.setImg(jo.getString("img"));
					kcadConfigItem.setAdtype(jo.getString("adtype"));
					kcadConfigItem.setUrl(jo.getString("url"));
					kcadConfigItem.setSortid(jo.getInt("sortid"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			loader = new AsyncImageLoader();
			String url = kcadConfigItem.getImg();
			if (url != null && !url.equals("")) {
				// The key AD_CONFIG_IMG_URL_<adposid>_0 holds the last image URL. When the new URL
				// differs, the cached file named by the old URL's last path segment is removed
				// from ALBUM_PATH: an old URL ending "/old.png" removes ALBUM_PATH + "old.png".
				// The new URL is then saved.
				String valUrl = KcUserConfig.getDataString(this.mContext,
						AD_CONFIG_IMG_URL + "_" + adposid + "_" + 0);
				if (!url.equals(valUrl)) {
					File file = new File(loader.ALBUM_PATH
							+ valUrl.substring(valUrl.lastIndexOf("/") + 1));
					if (file.exists()) {
						file.delete();
					}
					KcUserConfig.setData(this.mContext, AD_CONFIG_IMG_URL
							+ "_" + adposid + "_" + 0, url);
				}
				tag = new TagInfo();
				tag.setUrl(url);
				// The callback does nothing, so only ImageData returned by this call is used. If
				// it is null, no image is set.
				imgData = loader.loadDrawableByTag(tag, false,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoad(ImageData data,
									Drawable drawable) {
							}
						});
			}
			if (imgData != null) {
				Uri uri = imgData.getUri();
				if (uri != null) {
					try {
						// The stream is closed in finally. Bitmap.createBitmap makes an immutable
						// bitmap from the decoded one.
						InputStream in = this.mContext.getContentResolver().openInputStream(uri);
						try {
							bitmap = Bitmap.createBitmap(BitmapFactory.decodeStream(in));
						} finally {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Both branches set the same bitmap. Type 0 catches errors from
					// setImageBitmap, while other types log the URI first.
					if (imgData.getImgType() == 0) {
						try {
							imageView.setImageBitmap(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CustomLog.i("kcdebug", "run------" + uri);
						imageView.setImageBitmap(bitmap);
					}
				}
			}
			// This is reached only if parsing succeeded and nothing threw earlier; otherwise the
			// image has no click handling.
			imageView.setOnClickListener(new ImageOnClickListener());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SimpleClickHelper helper = new SimpleClickHelper(mContext);
			if (kcadConfigItem != null && kcadConfigItem.getUrl() != null && kcadConfigItem.getUrl().length() > 0) {
				helper.popClickJumpAll(kcadConfigItem.getUrl(), "");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kc_slide_image, container, false);
		// The fragment's arguments must hold "ad_list" and "adposid" before the view is created.
		initSlide(getArguments().getString("ad_list"), getArguments().getString("adposid"), view);
		return view;
	}

}
