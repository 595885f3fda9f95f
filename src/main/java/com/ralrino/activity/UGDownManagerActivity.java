/*
 * Screen listing AdManager's apps in four groups: updatable, paused, downloading and downloaded.
 * entries, states and the adapter rows are parallel lists of equal length, rebuilt together by
 * refresh, so one row position indexes all three. The screen registers with AdManager as a
 * listener on create and removes itself on destroy. Each change notice is moved to the UI thread
 * before the list is rebuilt.
 */
package com.ralrino.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gl.v100.ApkDownloader;
import com.ralrino.v30.AdInfo;
import com.ralrino.v30.AdManager;
import com.ralrino.v30.AppUpdateListener;
import com.ralrino.v30.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：列出可更新、已暂停、下载中、已下载的应用。
 * 点击可更新、已暂停的开始下载，点击已下载的安装。
 */
public class UGDownManagerActivity extends Activity implements AppUpdateListener, View.OnClickListener {

	private ListView listView;
	private TextView emptyText;
	private ArrayAdapter<String> adapter;
	/**
	 * Parallel to states and the adapter items; index i is the same row in each.
	 */
	private final List<AdInfo> entries = new ArrayList<AdInfo>();
	private final List<String> states = new ArrayList<String>();

	/**
	 * One Runnable is reused for every change notice.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = ResourceHelper.inflateLayout(this, "ux_game_downmanager");
		setContentView(root);
		((TextView) ResourceHelper.findViewByName(this, "tv_title", root)).setText("下载管理");
		ResourceHelper.findViewByName(this, "lay_back", root).setOnClickListener(this);
		emptyText = (TextView) ResourceHelper.findViewByName(this, "ux_game_down_empty", root);
		listView = (ListView) ResourceHelper.findViewByName(this, "ux_game_down_list", root);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdInfo info = entries.get(position);
				String state = states.get(position);
				// Downloaded rows install the APK file that AdManager gives for the entry,
				// downloading rows ignore the tap, and updatable or paused rows start a download.
				if ("已下载".equals(state)) {
					ApkDownloader.install(UGDownManagerActivity.this, AdManager.getInstance().getApkFile(info));
				} else if (!"下载中".equals(state)) {
					AdManager.getInstance().download(info);
				}
			}
		});
		// Registered before the first refresh, so a change that arrives meanwhile still posts
		// another refresh.
		AdManager.getInstance().addListener(this);
		refresh();
	}

	private void refresh() {
		AdManager manager = AdManager.getInstance();
		// All three lists are cleared together; clearing only some of them would misalign
		// positions in the click handler.
		entries.clear();
		states.clear();
		adapter.clear();
		// Groups are appended in this fixed order. For example, with 2 updatable apps and 1 paused
		// app, the paused app is row 2.
		add(manager.getUpdateList(), "可更新");
		add(manager.getPausedList(), "已暂停");
		add(manager.getDownloadingList(), "下载中");
		add(manager.getDownloadedList(), "已下载");
		// The empty message shows only when all four groups are empty.
		emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void add(List list, String state) {
		for (Object item : list) {
			AdInfo info = (AdInfo) item;
			entries.add(info);
			states.add(state);
			// Row text is the name, four spaces and the state label.
			adapter.add(info.getName() + "    " + state);
		}
	}

	@Override
	public void onAppUpdate() {
		// runOnUiThread runs refresh at once when already on the UI thread; otherwise it posts
		// refresh there.
		runOnUiThread(refreshTask);
	}

	@Override
	public void onClick(View v) {
		// Only the back area has this listener, so any click here closes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters, so later change notices no longer reach this activity.
		AdManager.getInstance().removeListener(this);
	}
}
