/*
 * Runnable that moves the recommend page's first load onto a new thread. If a readable cache file
 * exists, its response is bound as "db", and a main-thread task resets the page number and starts
 * a normal load-more. Without a cache, the first page is requested over the network. A good
 * response is saved and bound as "net". A failed one hides the splash image by broadcast and sends
 * ERROR with the server code.
 */
package com.ralrino.v30;

import android.content.Context;
import android.content.Intent;

import com.ralrino.activity.tab.UGRecommActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * 推荐页首次加载：有缓存（"db"）先显示缓存，再从网络重新取第一页替换列表；
 * 无缓存时从网络取第一页显示，并写入缓存和总数。
 */
public class InitTask implements Runnable {

	private final UGRecommActivity activity;

	public InitTask(UGRecommActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new Thread() {
			@Override
			public void run() {
				RecommResponse cached = null;
				try {
					// A missing or unreadable file, or invalid JSON, throws here and leaves cached
					// null, so the code falls through to the network request.
					cached = RecommResponse.fromJson(new JSONObject(new String(Files.readAllBytes(cacheFile(activity).toPath()), "UTF-8")));
				} catch (Exception e) {
					// 没有缓存
				}
				if (cached != null) {
					UGRecommActivity.setAdsResponse(activity, cached);
					UGRecommActivity.getHandler(activity).obtainMessage(ResultHandler.BIND, "db").sendToTarget();
					// 从网络重新取第一页，onLoadMoreResult 用它替换列表
					UGRecommActivity.getHandler(activity).post(new Runnable() {
						@Override
						public void run() {
							UGRecommActivity.setPageNo(activity, 0);
							UGRecommActivity.startLoadMore(activity);
						}
					});
					return;
				}
				// Page numbers in this request start at 1.
				JSONObject json = SessionHelper.post(activity, "recommend", "pageNo", 1, "channelId",
						UGRecommActivity.getChannelId(activity));
				RecommResponse response = RecommResponse.fromJson(json);
				if (response != null && response.isOk()) {
					saveFirstPage(activity, json);
					UGRecommActivity.setAdsResponse(activity, response);
					UGRecommActivity.getHandler(activity).obtainMessage(ResultHandler.BIND, "net").sendToTarget();
				} else {
					// 加载失败也要撤下启动图，错误提示才能看到
					activity.sendBroadcast(new Intent("com.ralrino.sample.appshop.gone"));
					UGRecommActivity.getHandler(activity).obtainMessage(ResultHandler.ERROR,
							response == null ? "" : response.getCode()).sendToTarget();
				}
			}
		}.start();
	}

	private static File cacheFile(Context context) {
		return new File(context.getCacheDir(), "ug_recomm_page1.json");
	}

	/** 缓存第一页应答，并记下列表总数（bindRecommData 从 "db" 显示时读取） */
	static void saveFirstPage(Context context, JSONObject json) {
		// Write failures are only printed; the total count below is stored either way.
		try {
			FileOutputStream out = new FileOutputStream(cacheFile(context));
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// totalCount is stored as a string, and is empty when the response has no such key.
		context.getSharedPreferences("adlist_num", Context.MODE_PRIVATE).edit()
				.putString("adlist_num_datasize", json.optString("totalCount")).commit();
	}
}
