/*
 * Builds a list page from a named layout and fills it page by page from the "toplist" request for
 * its topid. The constructor inflates the views and starts the first load. Each loadPage call
 * posts the request from a new thread and hands the result to showPage on the main thread.
 * showPage either creates the RecommAdapter or appends to it. pageNo and loadedCount advance only
 * on success, and the footer button stays while fewer items than the total are loaded.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 按 topid 分页加载的应用列表页（排行、达人、礼包）
 */
public class OnlineLayoutView {

	protected final Activity activity;
	private final String topid;
	private final View contentView;
	private final ListView listView;
	private final TextView infoText;
	private final LinearLayout footer;
	private final Button moreButton;
	private final ProgressBar moreBar;
	private final ImageLoader imageLoader;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecommAdapter adapter;
	/**
	 * The last page loaded successfully; the next request asks for pageNo + 1.
	 */
	private int pageNo = 0;
	private int loadedCount = 0;
	/**
	 * Set while a request is in flight, so repeated clicks do not start parallel loads; it is read
	 * and written only in main-thread code.
	 */
	private boolean loading = false;
	private boolean destroyed = false;

	public OnlineLayoutView(Activity activity, String layoutName, String topid) {
		this.activity = activity;
		this.topid = topid;
		ResourceHelper helper = ResourceHelper.getInstance();
		imageLoader = new ImageLoader(activity);
		contentView = helper.inflate(activity, layoutName);
		listView = (ListView) helper.findView(activity, "ux_game_online_list", contentView);
		infoText = (TextView) helper.findView(activity, "ux_game_online_info", contentView);
		footer = (LinearLayout) helper.inflate(activity, "ux_game_loadmore_button_layout");
		moreButton = (Button) helper.findView(activity, "ux_game_loadmore_button", footer);
		moreBar = (ProgressBar) helper.findView(activity, "ux_game_loadmore_button_bar", footer);
		moreButton.setText("点击此处查看更多");
		moreBar.setVisibility(View.GONE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});
		loadPage();
	}

	private void loadPage() {
		if (loading) {
			return;
		}
		loading = true;
		// Worked out before the thread starts and passed to showPage, so pageNo advances to
		// exactly the page that was requested.
		final int page = pageNo + 1;
		// On the first load there is no list or footer yet, so progress and errors go through
		// infoText instead.
		if (adapter != null) {
			moreBar.setVisibility(View.VISIBLE);
			moreButton.setText("正在加载...");
		}
		new Thread() {
			@Override
			public void run() {
				final JSONObject json = SessionHelper.post(activity, "toplist", "topid", topid, "pageNo", page);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showPage(page, RecommResponse.fromJson(json));
					}
				});
			}
		}.start();
	}

	private void showPage(int page, RecommResponse response) {
		// Cleared before the destroyed check, so the flag never stays set even when the result is
		// dropped.
		loading = false;
		if (destroyed) {
			return;
		}
		moreBar.setVisibility(View.GONE);
		if (response == null || !response.isOk()) {
			// The message depends on the network type; ResourceHelper's "_NO_NETWORK" value
			// selects the not-connected text.
			String text = ResourceHelper.getInstance().getNetworkType(activity).equals("_NO_NETWORK") ? "网络未连接"
					: "当前加载不给力,请稍后再试";
			// Before the list exists the error goes to infoText, and afterwards to the footer
			// button. pageNo has not changed, so the next click retries the same page.
			if (adapter == null) {
				infoText.setText(text);
			} else {
				moreButton.setText(text);
			}
			return;
		}
		pageNo = page;
		loadedCount += response.getAdList().size();
		// A non-numeric total falls back to loadedCount. For example, "45" with 20 loaded keeps
		// the footer, while "" with 20 loaded gives a total of 20 and no footer.
		int total = StringUtil.isNumeric(response.getTotalCount()) ? Integer.parseInt(response.getTotalCount()) : loadedCount;
		if (adapter == null) {
			infoText.setVisibility(View.GONE);
			adapter = new RecommAdapter(activity, response.getAdList(),
					ResourceHelper.getInstance().getDiffList(response.getAdList()), imageLoader);
			if (loadedCount < total) {
				// Added before setAdapter, which older ListView versions require for footers.
				listView.addFooterView(footer);
			}
			listView.setAdapter(adapter);
		} else {
			adapter.addItems(response.getAdList(), ResourceHelper.getInstance().getDiffList(response.getAdList()));
			moreButton.setText("点击此处查看更多");
			// For example, with a total of 45, the footer is removed once loadedCount reaches 45
			// or more.
			if (loadedCount >= total) {
				listView.removeFooterView(footer);
			}
		}
	}

	public View getContentView() {
		return contentView;
	}

	/** 停止接收加载结果 */
	public void destroy() {
		destroyed = true;
	}
}
