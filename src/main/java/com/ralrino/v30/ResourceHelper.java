/*
 * Shared helper for finding views by resource name, screen-size math, a once-a-day first-open
 * check and fire-and-forget report requests. Name lookups go through Resources.getIdentifier in
 * the app's own package, so a misspelled name gives id 0 instead of a compile error. Instance
 * methods delegate to the static ones and are reached through the lazily created singleton. Each
 * report posts through SessionHelper on a new thread.
 */
package com.ralrino.v30;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gl.v100.NetUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 按名称查找资源（布局、控件、图片），以及屏幕尺寸、网络状态、统计上报等公共方法
 */
public class ResourceHelper {

	private static ResourceHelper instance;

	public static synchronized ResourceHelper getInstance() {
		if (instance == null) {
			instance = new ResourceHelper();
		}
		return instance;
	}

	/**
	 * Runtime lookup by name and type; getIdentifier returns 0 when no resource matches.
	 */
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View inflateLayout(Context context, String layoutName) {
		// Inflated with no parent, so the root's layout_ attributes are not applied until a
		// container gives it params.
		return LayoutInflater.from(context).inflate(getId(context, layoutName, "layout"), null);
	}

	public static View findViewByName(Context context, String idName, View root) {
		return root.findViewById(getId(context, idName, "id"));
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public View findView(Context context, String idName, View root) {
		return findViewByName(context, idName, root);
	}

	public View inflate(Context context, String layoutName) {
		return inflateLayout(context, layoutName);
	}

	/** 以 320dp 屏宽设计的高度，按实际屏宽缩放 */
	public int getScaledHeight(Context context, float baseHeight) {
		// Example: a 720-pixel-wide screen and baseHeight 50 give 720*50/320 = 112.5, truncated to
		// 112.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return (int) (width * baseHeight / 320f);
	}

	public int dipToPx(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 当天第一次打开时返回 true */
	public boolean isFirstOpenToday(Context context) {
		// The day key uses yyyyMMdd in the device's default time zone, so the stored value changes
		// at local midnight.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(context.getSharedPreferences("ug_today", Context.MODE_PRIVATE).getString("day", ""))) {
			return false;
		}
		// Saving the day makes every later call on the same day return false; commit writes
		// synchronously.
		context.getSharedPreferences("ug_today", Context.MODE_PRIVATE).edit().putString("day", today).commit();
		return true;
	}

	/** 猜你喜欢：列表中四星及以上的应用 */
	public List<AdInfo> getDiffList(List<AdInfo> list) {
		List<AdInfo> diff = new ArrayList<AdInfo>();
		// A null list gives an empty result instead of an exception.
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).stars >= 4) {
				diff.add(list.get(i));
			}
		}
		return diff;
	}

	/** 网络类型 WIFI 或 MOBILE，无网络时为 "_NO_NETWORK" */
	public String getNetworkType(Context context) {
		int type = NetUtil.getNetworkType(context);
		// Any network type other than none and wifi is reported as MOBILE.
		return type == NetUtil.TYPE_NONE ? "_NO_NETWORK" : type == NetUtil.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	/** 图片缓存目录 */
	public File getImageDir() {
		// Sits under the app cache directory, so the system may clear it when storage runs low.
		return new File(AppCache.application.getCacheDir(), "ugimages");
	}

	/** 由应用列表生成每行的可执行广告 */
	public static List buildItemList(List items) {
		List<AdItem> list = new ArrayList<AdItem>();
		// Output has the same order and size as the input, which lets callers pair rows and
		// actions by position; every element must be an AdInfo.
		for (Object item : items) {
			list.add(new AdItem((AdInfo) item));
		}
		return list;
	}

	/** 上报推广广告的点击 */
	public void reportOfferAd(AdInfo info, String from, String position, Context context) {
		report(context, "offer", info, from, position);
	}

	/** 上报下载广告的下载 */
	public void reportDownloadAd(AdInfo info, String from, String position, Context context) {
		report(context, "download", info, from, position);
	}

	private void report(final Context context, final String kind, final AdInfo info, final String from,
			final String position) {
		// Each report runs on its own thread and ignores the reply, so callers never block and
		// failures are dropped.
		new Thread() {
			@Override
			public void run() {
				SessionHelper.post(context, "report", "kind", kind, "value", from, "adid", info.id, "position", position);
			}
		}.start();
	}
}
