/*
 * Ad helper: parses ad JSON into CzAdConfigItem lists, loads images with Glide and opens links. It
 * also caches the splash ad image under files/splash. loadSplashAd takes the first valid splash ad
 * and downloads its image on a new thread if not already on disk. showSplashImage then reads the
 * saved splash JSON, finds the same ad and shows the file, so the download must finish before the
 * image can appear.
 */
package com.gl.v100;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlevel.item.CzAdConfigItem;
import com.ralrino.v30.SessionHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 广告：解析广告配置、加载广告图片、打开广告链接、开屏广告图片的缓存和显示。
 * 每个页面的广告配置存在各自的键里（服务器下发），是一个 JSON 数组，每项的键与 CzAdConfigItem 的字段同名
 * （position, type, imageUrl, iconUrl, title, content, desc, link, stamp, timestamp, source, adSource, nativeId,
 * showType, closeType, showTime, startTime, endTime）。成对的同义字段（position/type、stamp/timestamp、
 * source/adSource）缺一个时取另一个的值。
 */
public class AdManager {

	/**
	 * Tag for LogUtil messages from this class.
	 */
	private static final String TAG = "AdManager";
	private static AdManager instance;

	/**
	 * Not synchronized; created on first use.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/** 解析广告配置；空的或错误的数据返回空列表，不返回 null */
	public ArrayList<CzAdConfigItem> parseAdItems(String json) {
		// Returned as is for empty input, so callers can loop without a null check.
		ArrayList<CzAdConfigItem> items = new ArrayList<CzAdConfigItem>();
		if (TextUtils.isEmpty(json)) {
			return items;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not JSON objects are skipped instead of failing the whole
				// list.
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					items.add(toItem(obj));
				}
			}
		} catch (Exception e) {
			// A parse error partway through keeps the items already added and logs the rest away.
			LogUtil.i(TAG, "广告数据无法解析: " + e);
		}
		return items;
	}

	private CzAdConfigItem toItem(JSONObject obj) {
		CzAdConfigItem item = new CzAdConfigItem();
		// Each paired field falls back to its partner: {"type":"pop"} gives both position and type
		// "pop".
		item.position = either(obj, "position", "type");
		item.type = either(obj, "type", "position");
		item.stamp = either(obj, "stamp", "timestamp");
		item.timestamp = either(obj, "timestamp", "stamp");
		item.source = either(obj, "source", "adSource");
		item.adSource = either(obj, "adSource", "source");
		item.imageUrl = obj.optString("imageUrl");
		item.iconUrl = obj.optString("iconUrl");
		item.title = obj.optString("title");
		item.content = obj.optString("content");
		item.desc = obj.optString("desc");
		item.link = obj.optString("link");
		item.nativeId = obj.optString("nativeId");
		// optInt gives 0 for missing or non-numeric values, so absent showType and closeType
		// default to 0.
		item.showType = obj.optInt("showType");
		item.closeType = obj.optInt("closeType");
		item.showTime = obj.optInt("showTime");
		item.startTime = obj.optString("startTime");
		item.endTime = obj.optString("endTime");
		return item;
	}

	private String either(JSONObject obj, String key, String otherKey) {
		String value = obj.optString(key);
		// optString returns an empty string for a missing key, so an empty first value falls
		// through to the other key.
		return value.length() > 0 ? value : obj.optString(otherKey);
	}

	/** 异步加载网络图片到 view；地址为空时不动 */
	public void loadImage(Context ctx, ImageView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			// Uses the application context so the load is not tied to an activity lifecycle.
			Glide.with(ctx.getApplicationContext()).load(url).into(view);
		}
	}

	/** 打开广告的链接：http 网址用网页页面，其他（页面编号等）交给 AppUtil.openLink；没有广告或链接时不动 */
	public void openAd(CzAdConfigItem item, Context ctx) {
		if (item == null || TextUtils.isEmpty(item.link)) {
			return;
		}
		// Only http and https links open in the web page; anything else, including a bare domain,
		// goes to AppUtil.openLink.
		if (item.link.startsWith("http://") || item.link.startsWith("https://")) {
			WebUtil.openUrl(item.link, item.title, ctx, null);
		} else {
			AppUtil.openLink(ctx, item.link, null);
		}
	}

	/** 解析开屏广告配置，在后台预先下载当前有效的广告图片 */
	public void loadSplashAd(String json) {
		final CzAdConfigItem item = validSplashAd(json);
		// Skips the download when a file for the same url already exists, so a changed image at an
		// unchanged url is not fetched again.
		if (item == null || splashFile(item.imageUrl).exists()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// A failed download is logged only; the next loadSplashAd call tries again because
				// no file exists.
				if (!SessionHelper.download(item.imageUrl, splashFile(item.imageUrl))) {
					LogUtil.i(TAG, "开屏广告图片下载失败: " + item.imageUrl);
				}
			}
		}.start();
	}

	/** 有已下载的、当前有效的开屏广告图片时显示它并返回 true */
	public boolean showSplashImage(Context ctx, ImageView splashImage) {
		// Reads the splash config from SpUtil, so it shows an image only for an ad that is both
		// still in its time window and already downloaded.
		CzAdConfigItem item = validSplashAd(SpUtil.getString(ctx, "jkey_splash_addata"));
		if (item == null || !splashFile(item.imageUrl).exists()) {
			return false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(splashFile(item.imageUrl).getAbsolutePath());
		// A partly written or corrupt file decodes to null, and the caller then falls back as if
		// no ad existed.
		if (bitmap == null) {
			return false;
		}
		splashImage.setImageBitmap(bitmap);
		return true;
	}

	/** 第一个有图片且在展示时段内的开屏广告 */
	private CzAdConfigItem validSplashAd(String json) {
		// Order in the JSON decides priority; later valid ads are ignored.
		for (CzAdConfigItem item : parseAdItems(json)) {
			if (!TextUtils.isEmpty(item.imageUrl) && item.isValid()) {
				return item;
			}
		}
		return null;
	}

	private File splashFile(String url) {
		// File name is the url's hashCode in hex, for example a negative hash gives eight hex
		// digits; two urls with the same hash share one file.
		return new File(AppConfig.appContext.getFilesDir(), "splash" + File.separator + Integer.toHexString(url.hashCode()));
	}
}
