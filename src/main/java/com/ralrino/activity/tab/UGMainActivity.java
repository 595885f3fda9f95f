/*
 * Hosts a four-tab home screen (tags ug_tab_recomm, ug_tab_ranking, ug_tab_daren, ug_tab_forum),
 * each tab backed by its own activity, under a shared title bar with back and download-manager
 * controls. onCreate registers with AdManager and a broadcast receiver, builds the tabs, decodes a
 * downscaled index image and creates any missing static CacheHolder maps. onDestroy undoes the
 * registrations, cancels pending loaders and recycles cached bitmaps. Download counts reach the UI
 * only as messages posted to MainHandler, and the static accessors give code holding an instance
 * access to the private views and the index bitmap. selectTab turns a numeric page id into a tab
 * index plus a sub-page position.
 */
package com.ralrino.activity.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrino.activity.UGDownManagerActivity;
import com.ralrino.activity.UGWapActivity;
import com.ralrino.activity.base.UGBaseTabActivity;
import com.ralrino.v30.TabReportThread;
import com.ralrino.v30.MainHandler;
import com.ralrino.v30.MainReceiver;
import com.ralrino.v30.AppCache;
import com.ralrino.v30.ResourceHelper;
import com.ralrino.v30.CacheHolder;
import com.ralrino.v30.LoaderEntry;
import com.ralrino.v30.AdManager;
import com.ralrino.v30.AppUpdateListener;
import com.ralrino.v30.NameEncoder;
import com.ralrino.v30.ChannelUtil;
import com.ralrino.v30.SessionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("deprecation")
public class UGMainActivity extends UGBaseTabActivity implements AppUpdateListener, View.OnClickListener, TabHost.OnTabChangeListener{

	private LinearLayout backLayout;
	private TextView titleView;
	private RelativeLayout downLayout;
	private ImageView downIcon;
	private Button downButton;
	private ImageView loadingImage;
	/**
	 * Last image decoded by loadIndexImage; kept so it can be read or dropped through the static
	 * accessors below.
	 */
	private Bitmap indexBitmap;
	
	private TabHost tabHost;
	
	/**
	 * Built when the instance is constructed, so it exists before onCreate registers it for the
	 * three actions and is the same object onDestroy unregisters.
	 */
	BroadcastReceiver receiver = new MainReceiver(this);
	
	/**
	 * Inflates one indicator and picks its icon and title by tag; the divider line is shown for
	 * every tab except forum, the last one added. An unknown tag returns the inflated view without
	 * any of these set.
	 */
	private View createTabView(String tag){
		View view = ResourceHelper.inflateLayout(this, "ux_game_main_tab_indicator");
		ImageView img = (ImageView)ResourceHelper.findViewByName(this, "imv_icon", view);
		TextView title = (TextView)ResourceHelper.findViewByName(this, "tv_title", view);
		View lineView = ResourceHelper.findViewByName(this, "right_line", view);
		
		if("ug_tab_daren".equals(tag)){
			img.setImageResource(ResourceHelper.getDrawableId(this, "ux_game_tab_daren_selector"));
			title.setText("达人");
			lineView.setVisibility(View.VISIBLE);
		}else if("ug_tab_recomm".equals(tag)){
			img.setImageResource(ResourceHelper.getDrawableId(this, "ux_game_tab_recom_selector"));
			title.setText("推荐");
			lineView.setVisibility(View.VISIBLE);
		}else if("ug_tab_ranking".equals(tag)){
			img.setImageResource(ResourceHelper.getDrawableId(this, "ux_game_tab_ranking_selector"));
			title.setText("排行");
			lineView.setVisibility(View.VISIBLE);
		}else if("ug_tab_forum".equals(tag)){
			img.setImageResource(ResourceHelper.getDrawableId(this, "ux_game_tab_forum_selector"));
			title.setText("论坛");
			lineView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Assigned first, before AdManager is attached or anything else in setup runs.
			AppCache.application = getApplication();
			AdManager.getInstance().attach(getApplicationContext());
			AdManager.getInstance().addListener(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ralrino.sample.appshop.gone");
			filter.addAction("com.ralrino.sample.appshop.moretotab");
			filter.addAction("com.ralrino.gameSDK.action.main.wap");
			registerReceiver(receiver, filter);
			
			tabHost = getTabHost();
			
			// The order of addTab calls fixes the indices that selectTab uses: 0 recommended, 1
			// ranking, 2 daren, 3 forum.
			tabHost.addTab(tabHost.newTabSpec("ug_tab_recomm").setIndicator(createTabView("ug_tab_recomm")).setContent(new Intent(this, UGRecommActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("ug_tab_ranking").setIndicator(createTabView("ug_tab_ranking")).setContent(new Intent(this, UGRankingActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("ug_tab_daren").setIndicator(createTabView("ug_tab_daren")).setContent(new Intent(this, UGDarenActivity.class)));
			Intent intent = new Intent(this, UGWapActivity.class);
			intent.putExtra("applink", "http://gamebbs.example/home/index.do?");
			intent.putExtra("keywords", "论坛");
			intent.putExtra("hidetitle", true);
			tabHost.addTab(tabHost.newTabSpec("ug_tab_forum").setIndicator(createTabView("ug_tab_forum")).setContent(intent));
			tabHost.setOnTabChangedListener(this);		
			backLayout = (LinearLayout)ResourceHelper.findViewByName(this, "lay_back", getWindow().getDecorView());
			titleView = (TextView)ResourceHelper.findViewByName(this, "tv_title",getWindow().getDecorView());
			downLayout = (RelativeLayout)ResourceHelper.findViewByName(this, "lay_down_info", getWindow().getDecorView());
			downIcon = (ImageView)ResourceHelper.findViewByName(this, "imv_down_icon", getWindow().getDecorView());
			downButton = (Button)ResourceHelper.findViewByName(this, "btn_down_num", getWindow().getDecorView());
			// Matches the first tab, which is current after setup; later titles are set by
			// onTabChanged.
			titleView.setText("推荐");
			
			backLayout.setOnClickListener(this);
			downLayout.setOnClickListener(this);
			
			loadingImage = (ImageView)ResourceHelper.findViewByName(this, "ux_game_lodingimg", getWindow().getDecorView());
			loadIndexImage();
			
			// Each static map is created only when null, so maps filled by an earlier instance are
			// kept; onDestroy clears some of them but never sets them back to null.
			if(CacheHolder.iconCache == null) CacheHolder.iconCache = new HashMap<String, WeakReference<Bitmap>>();
			if(CacheHolder.imageListCache == null) CacheHolder.imageListCache = new HashMap<>();
			if(CacheHolder.adImageCache == null) CacheHolder.adImageCache = new HashMap<String, WeakReference<Bitmap>>();
			if(CacheHolder.thumbCache == null) CacheHolder.thumbCache = new HashMap<String, WeakReference<Bitmap>>();
			if(CacheHolder.screenshotCache == null) CacheHolder.screenshotCache = new HashMap<String, WeakReference<Bitmap>>();
			if(CacheHolder.apkCache == null) CacheHolder.apkCache = new HashMap<>();
			if(CacheHolder.loaderMap == null) CacheHolder.loaderMap = new HashMap<String, LoaderEntry>();
			
			// Runs after the views are bound, so the initial download count is posted once
			// everything it may touch exists.
			onAppUpdate();
		} catch (Exception e) {
			this.finish();
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception anywhere in this block ends it silently and skips the steps after it; only
		// the flag reset after the block runs in every case.
		try {
			Runtime.getRuntime().freeMemory();
			AdManager.getInstance().removeListener(this);
			AdManager.getInstance().detach(this.getApplicationContext());
			SessionHelper.release(this.getApplicationContext());
			if(CacheHolder.currentData != null){
				CacheHolder.currentData = null;
			}
			if(CacheHolder.apkCache != null && !CacheHolder.apkCache.isEmpty()) CacheHolder.apkCache.clear();
			// Each pending loader is cancelled with its own key; the entries themselves stay in
			// the map.
			if(CacheHolder.loaderMap != null && !CacheHolder.loaderMap.isEmpty()){
				for (Map.Entry<String, LoaderEntry> entry : CacheHolder.loaderMap.entrySet()) {
					LoaderEntry loader = entry.getValue();
					if(loader != null && loader.getLoader() != null){
						loader.getLoader().cancel(loader.getKey());
					}
				}
			}
			
			// Each bitmap cache gets its own try, so a failure in one still lets the others be
			// recycled and cleared. Values are weak references, so get() returns null for bitmaps
			// already collected, and those are skipped.
			try {
				if(CacheHolder.adImageCache != null && CacheHolder.adImageCache.size() > 0){
					Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = CacheHolder.adImageCache.entrySet().iterator();
					while(iterator.hasNext()){
						Bitmap bitmap = iterator.next().getValue().get();
						if(bitmap != null){
							try {
								bitmap.recycle();
							} catch (Exception e) {
							}
						}
					}
					CacheHolder.adImageCache.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				if(CacheHolder.iconCache != null && CacheHolder.iconCache.size() > 0){
					Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = CacheHolder.iconCache.entrySet().iterator();
					while(iterator.hasNext()){
						Bitmap bitmap = iterator.next().getValue().get();
						if(bitmap != null){
							try {
								bitmap.recycle();
							} catch (Exception e) {
							}
						}
					}
					CacheHolder.iconCache.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(CacheHolder.thumbCache != null && CacheHolder.thumbCache.size() > 0){
					Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = CacheHolder.thumbCache.entrySet().iterator();
					while(iterator.hasNext()){
						Bitmap bitmap = iterator.next().getValue().get();
						if(bitmap != null){
							try {
								bitmap.recycle();
							} catch (Exception e) {
							}
						}
					}
					CacheHolder.thumbCache.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(CacheHolder.screenshotCache != null && CacheHolder.screenshotCache.size() > 0){
					Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = CacheHolder.screenshotCache.entrySet().iterator();
					while(iterator.hasNext()){
						Bitmap bitmap = iterator.next().getValue().get();
						if(bitmap != null){
							try {
								bitmap.recycle();
							} catch (Exception e) {
							}
						}
					}
					CacheHolder.screenshotCache.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			System.gc();
			Runtime.getRuntime().freeMemory();
			
			unregisterReceiver(receiver);
		} catch (Exception e) {}
		ChannelUtil.running = false;
	}
	

	// 应用更新回调
			@Override
			public final void onAppUpdate() {
				// Sums four AdManager lists. For example, 2 updates, 0 paused, 1 downloading and 3
				// downloaded give total 6, which is posted as what 0 with arg1 6.
				int total = AdManager.getInstance().getUpdateList().size()+AdManager.getInstance().getPausedList().size()+AdManager.getInstance().getDownloadingList().size()+AdManager.getInstance().getDownloadedList().size();
				new StringBuilder("--------update.size=").append(AdManager.getInstance().getUpdateList().size()).toString();
				// Message.obtain(handler) sets the target, so sendToTarget delivers to
				// MainHandler. what 0 carries the count in arg1; what 1 is sent when all four
				// lists are empty.
				Message message = Message.obtain(handler);
				if(total > 0){
					message.what = 0;
					message.arg1 = total;
					message.sendToTarget();
				}else{
					message.what = 1;
					message.sendToTarget();
				}
			}

	@Override
	public void onClick(View v) {
		// Matches by view id against the two views wired in onCreate; clicks from any other view
		// do nothing.
		if(v.getId() == backLayout.getId()){
			this.finish();
		}else if(v.getId() == downLayout.getId()){
			startActivity(new Intent(this,UGDownManagerActivity.class));
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Sets the title and starts a report with a fixed code per tab: 99 recommended, 100 daren,
		// 101 ranking, 102 forum.
		if("ug_tab_recomm".equals(tabId)){
			titleView.setText("推荐");
			reportTab("99");
		}else if("ug_tab_daren".equals(tabId)){
			titleView.setText("达人");
			reportTab("100");
		}else if("ug_tab_ranking".equals(tabId)){
			titleView.setText("排行");
			reportTab("101");
		}else if("ug_tab_forum".equals(tabId)){
			// Besides showing its embedded tab content, the forum tab also starts a separate
			// UGWapActivity with toHomeTab set.
			Intent intent = new Intent(UGMainActivity.this, UGWapActivity.class);
			intent.putExtra("applink", "http://gamebbs.example/home/index.do?");
			intent.putExtra("keywords", "论坛");
			intent.putExtra("toHomeTab", true);
			startActivity(intent);
			titleView.setText("论坛");
			reportTab("102");
		}
	}
	
	/**
	 * Each tab change starts a new TabReportThread, so the report runs off the UI thread.
	 */
	private void reportTab(String tab){
		new TabReportThread(this,tab).start();
	}
	
	/**
	 * This is an instance field initializer, so the handler exists before onCreate calls
	 * onAppUpdate even though it is declared further down.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * Decodes the index image at reduced size if the file exists; when it is missing or decoding
	 * fails, loadingImage and indexBitmap are left as they were.
	 */
	private void loadIndexImage(){
		
		long time1 = System.currentTimeMillis();
		File file = new File(ResourceHelper.getInstance().getImageDir(),NameEncoder.encode("imageindex.jpg"));
		if(file.exists()){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so no pixel memory is allocated before
				// the sample size is chosen.
				options.inJustDecodeBounds = true;
				FileInputStream in = new FileInputStream(file);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				int width = options.outWidth;
				int height = options.outHeight;
				int size = 1;
					// Halves the size while both halves stay at least 250. For example, 1080x1920
					// becomes 540x960 and then 270x480, so size is 4; a 400x800 image stays at
					// size 1.
					while ((width / 2) >= 250
							&& (height / 2) >= 250) {
						width /= 2;
						height /= 2;
						// 压缩比率根据二的次幂而增加
						size *= 2;
					}
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inSampleSize = size;
					in = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(
							in,
							null, bitmapOptions);
					in.close();
					// Only a successfully decoded bitmap replaces the image and is stored for the
					// accessors.
					if (bitmap != null && !bitmap.isRecycled()) {
						indexBitmap = bitmap;
						loadingImage.setImageDrawable(new BitmapDrawable(bitmap));
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long time2 = System.currentTimeMillis();
		new StringBuilder("--------imageindex=").append(time2 -time1).toString();
	}
	
	/**
	 * Static accessors take the activity explicitly so that code outside the class can reach these
	 * private fields.
	 */
	public static ImageView getLoadingImage(UGMainActivity activity) {
		return activity.loadingImage;
	}
	public static Button getDownButton(UGMainActivity activity) {
		return activity.downButton;
	}
	public static Bitmap getIndexBitmap(UGMainActivity activity) {
		return activity.indexBitmap;
	}
	/**
	 * Drops the reference without recycling the bitmap and always returns null.
	 */
	public static Bitmap clearIndexBitmap(UGMainActivity activity){
		activity.indexBitmap = null;
		return activity.indexBitmap;
	}
	
	/**
	 * Maps 103 to 106 to the ranking tab, positions 0 to 3, and 107 and 108 to the daren tab,
	 * positions 0 and 1; any other id, 102 included, selects tab 0, position 0. A null topid
	 * throws.
	 */
	public static void selectTab(UGMainActivity activity,String topid){
		int tabSelectIndex = 0;
		int navIndex = 0;
		if(topid.equals("103")){
			tabSelectIndex = 1;
		}else{
			if(topid.equals("104")){
				tabSelectIndex = 1;
				navIndex = 1;
			}else{
				if(topid.equals("105")){
					tabSelectIndex = 1;
					navIndex = 2;
				}else{
					if(topid.equals("106")){
						tabSelectIndex = 1;
						navIndex = 3;
					}else{
						if(topid.equals("107")){
							tabSelectIndex = 2;
						}else{
							if(topid.equals("108")){
								tabSelectIndex = 2;
								navIndex = 1;
							}else{
								if(topid.equals("102")){
									tabSelectIndex = 0;
								}else{
									tabSelectIndex = 0;
								}
							}
						}
					}
				}
			}
		}
			// getCurrentActivity returns the activity of the tab just selected. Only the ranking
			// and daren activities get the sub-page; tab 0 ignores navIndex.
			activity.tabHost.setCurrentTab(tabSelectIndex);
			Activity currentActivity = activity.getCurrentActivity();
			if(currentActivity instanceof UGRankingActivity){
				((UGRankingActivity)currentActivity).selectPage(navIndex);
			}else if(currentActivity instanceof UGDarenActivity){
				((UGDarenActivity)currentActivity).selectPage(navIndex);
			}
	}
}
