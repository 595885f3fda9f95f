/*
 * Adapter for app lists that keeps the AdInfo entries plus a second list of entries to mark as
 * "maybe like". Rows are drawn by the static bindRow, which other adapters reuse: it fills the
 * texts, takes the button label from DetailStateHelper and loads the icon through ImageLoader. On
 * each button tap the current state decides between installing the downloaded apk, launching the
 * app or running the ad action, and then the label is refreshed.
 */
package com.ralrino.v30;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gl.v100.ApkDownloader;
import com.gl.v100.AppUtil;

import java.util.ArrayList;
import java.util.List;

/** 应用列表（推荐、排行、达人、礼包）：图标、名称、简介、"猜你喜欢"标记和下载按钮 */
public class RecommAdapter extends BaseAdapter {

	private final Activity activity;
	private final ImageLoader imageLoader;
	private final DetailStateHelper stateHelper;
	/**
	 * Entries shown in order; getCount and getItem read this list.
	 */
	private final List<AdInfo> list = new ArrayList<AdInfo>();
	/**
	 * Entries that get the "maybe like" mark; they are matched against list entries through
	 * AdInfo.contains, not by position.
	 */
	private final List<AdInfo> diffList = new ArrayList<AdInfo>();

	public RecommAdapter(Activity activity, List<AdInfo> list, List<AdInfo> diffList, ImageLoader imageLoader) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.stateHelper = new DetailStateHelper(activity);
		addItems(list, diffList);
	}

	/**
	 * Does not call notifyDataSetChanged; a following addItems call triggers the refresh.
	 */
	public void clear() {
		list.clear();
		diffList.clear();
	}

	/**
	 * Appends rather than replaces, so each new page is added below the rows already shown.
	 */
	public void addItems(List<AdInfo> items, List<AdInfo> diffItems) {
		list.addAll(items);
		diffList.addAll(diffItems);
		notifyDataSetChanged();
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
		AdInfo info = list.get(position);
		// A new AdItem is made on every bind, so its action always works on the info currently at
		// this position.
		return bindRow(activity, convertView, info, new AdItem(info), AdInfo.contains(diffList, info),
				imageLoader, stateHelper);
	}

	/** 填充一行 ux_game_list_item；按钮按状态安装、打开或执行该应用的广告动作（下载中不动作） */
	static View bindRow(final Activity activity, View convertView, final AdInfo info, final AdItem item,
			boolean maybeLike, ImageLoader imageLoader, final DetailStateHelper stateHelper) {
		ResourceHelper helper = ResourceHelper.getInstance();
		// A recycled row keeps its old views; every field below is reset so nothing from the
		// previous entry remains.
		View row = convertView != null ? convertView : helper.inflate(activity, "ux_game_list_item");
		ImageView icon = (ImageView) helper.findView(activity, "ux_game_item_icon", row);
		((TextView) helper.findView(activity, "ux_game_item_name", row)).setText(info.name);
		((TextView) helper.findView(activity, "ux_game_item_desc", row)).setText(info.size + "  " + info.description);
		helper.findView(activity, "ux_game_item_like", row).setVisibility(maybeLike ? View.VISIBLE : View.GONE);
		final Button button = (Button) helper.findView(activity, "ux_game_item_down", row);
		// Label set at bind time; the listener reads the state again on tap because a download may
		// have started or finished since.
		button.setText(stateHelper.getStateText(info));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String state = stateHelper.getStateText(info);
				if ("安装".equals(state)) {
					ApkDownloader.install(activity, AdManager.getInstance().getApkFile(info));
				} else if ("打开".equals(state)) {
					AppUtil.launchApp(activity, info.packageName, "无法打开该应用");
				} else if (!"下载中".equals(state)) {
					item.performAction(activity);
				}
				// Refreshes the label after the action so that, for example, a download that just
				// started shows its new state at once.
				button.setText(stateHelper.getStateText(info));
			}
		});
		// The tag records which url this possibly recycled icon view now belongs to before the
		// load starts.
		icon.setTag(info.iconUrl);
		// A non-null bitmap is shown directly; otherwise the placeholder is shown, and
		// IconLoadCallback is given the icon view.
		Bitmap bitmap = imageLoader.loadBitmap(info.iconUrl, "Icon", new IconLoadCallback(activity, icon));
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			icon.setImageResource(ResourceHelper.getDrawableId(activity, "ux_game_icon"));
		}
		return row;
	}
}
