/*
 * Walks the game box as opened from the IndexActivity sample. It covers the four-tab
 * UGMainActivity, the recommend and ranking lists, topic likes, reviews, downloads and the
 * install, open and download row buttons. It also covers the today popup, the forum page,
 * reloading a cached first page and an unreachable server. Robolectric's TabHost never starts tab
 * content, so openTab builds each tab screen from its spec's content Intent, and views are looked
 * up by resource name through ResourceHelper. Game data, report counters and the request log live
 * in BackendServer, and Backend.await covers every asynchronous load.
 */
package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.webkit.WebView;
import android.widget.TextView;

import com.calritor.sample.IndexActivity;
import com.ralrino.activity.UGDownManagerActivity;
import com.ralrino.activity.UGSpeicalActivity;
import com.ralrino.activity.UGTodayRecomActivity;
import com.ralrino.activity.UGWapActivity;
import com.ralrino.activity.UGUserReviewActivity;
import com.ralrino.activity.tab.UGMainActivity;
import com.ralrino.activity.tab.UGRankingActivity;
import com.ralrino.activity.tab.UGRecommActivity;
import com.ralrino.v30.AdInfo;
import com.ralrino.v30.AdManager;
import com.ralrino.v30.ResourceHelper;
import com.uuwldh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Backend;
import standin.BackendServer;

/** 游戏盒：从宿主示例打开，经各标签页到专题、评论和下载管理，数据来自替身服务器 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UGBoxTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	/** 宿主示例点击积分入口打开游戏盒 */
	private UGMainActivity openBox() {
		// Clicking weibo_point_info on the sample is what starts UGMainActivity. Its recorded
		// Intent is reused, so the box receives whatever extras the sample sets.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.weibo_point_info).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		return Robolectric.buildActivity(UGMainActivity.class, intent).setup().get();
	}

	/** 标签页的内容 Intent 启动的界面（Robolectric 的 TabHost 不启动内容界面） */
	private static <T extends Activity> T openTab(UGMainActivity main, String tag, Class<T> type) {
		// Shadow.extract reaches the spec's shadow, whose content Intent is the one a real TabHost
		// would start for that tag.
		ShadowTabHost host = Shadow.extract(main.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tag));
		return Robolectric.buildActivity(type, spec.getContentAsIntent()).setup().get();
	}

	private static View find(Activity activity, String name) {
		// Views are looked up by name under the window's decor view, so a view can be anywhere in
		// the inflated layout.
		return ResourceHelper.findViewByName(activity, name, activity.getWindow().getDecorView());
	}

	private static ListView recommList(UGRecommActivity recomm) {
		ListView list = UGRecommActivity.getListView(recomm);
		// The adapter is set only once the first page has loaded, so a non-null adapter means the
		// first page is in. The ListView itself is available before that.
		Backend.await(() -> UGRecommActivity.getRecommAdapter(recomm) != null);
		return list;
	}

	@Test
	public void sampleOpensBoxWithFourTabs() {
		UGMainActivity main = openBox();
		assertFalse(main.isFinishing());
		TabHost tabHost = main.getTabHost();
		ShadowTabHost host = Shadow.extract(tabHost);
		// All four tags must have specs, and clicking lay_back must finish the box.
		for (String tag : new String[] { "ug_tab_recomm", "ug_tab_ranking", "ug_tab_daren", "ug_tab_forum" }) {
			assertTrue(tag, host.getSpecByTag(tag) != null);
		}
		assertEquals("推荐", ((TextView) find(main, "tv_title")).getText().toString());
		find(main, "lay_back").performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void recommendListsFirstPageAndLoadsMore() {
		UGRecommActivity recomm = openTab(openBox(), "ug_tab_recomm", UGRecommActivity.class);
		recommList(recomm);
		// The first page holds three rows. Load more appends the next three to reach six, and row
		// 0 stays the first game.
		assertEquals(3, UGRecommActivity.getRecommAdapter(recomm).getCount());
		UGRecommActivity.getLoadMoreButton(recomm).performClick();
		Backend.await(() -> UGRecommActivity.getRecommAdapter(recomm).getCount() == 6);
		assertEquals("星际跑酷", ((com.ralrino.v30.AdInfo) UGRecommActivity.getRecommAdapter(recomm).getItem(0)).getName());
	}

	@Test
	public void rankingPagesShowTheirTopidLists() {
		UGRankingActivity ranking = openTab(openBox(), "ug_tab_ranking", UGRankingActivity.class);
		int[] sizes = { 3, 3, 2, 2 }; // 103-106，每页最多 3 条
		for (int i = 0; i < sizes.length; i++) {
			// Each page is selected and its list awaited in turn. Footer views are subtracted
			// because the ListView's adapter count includes its load-more footer.
			ranking.selectPage(i);
			ListView list = (ListView) find(ranking, "ux_game_online_list");
			Backend.await(() -> list.getAdapter() != null);
			assertEquals(sizes[i], list.getAdapter().getCount() - list.getFooterViewsCount());
		}
	}

	@Test
	public void topicLikeRaisesCountOnce() {
		UGRecommActivity recomm = openTab(openBox(), "ug_tab_recomm", UGRecommActivity.class);
		recommList(recomm);
		// Clicking ux_game_skip_back1 leads to a topic screen. The loop discards earlier started
		// Intents until it reaches the topic screen's.
		find(recomm, "ux_game_skip_back1").performClick();
		Intent intent = shadowOf(recomm).getNextStartedActivity();
		while (!UGSpeicalActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(recomm).getNextStartedActivity(); // 今日推荐弹窗在前
		}
		UGSpeicalActivity topic = Robolectric.buildActivity(UGSpeicalActivity.class, intent).setup().get();
		TextView likeText = UGSpeicalActivity.getLikeText(topic);
		// The text is awaited until it shows a like count, and the count is parsed from what
		// follows the two-character prefix. For example, if before is 12, two taps must show 13,
		// and the second tap only toasts that the topic was already rated.
		Backend.await(() -> likeText.getText().toString().startsWith("喜欢1"));
		int before = Integer.parseInt(likeText.getText().toString().substring(2));
		UGSpeicalActivity.getLikeLayout(topic).performClick();
		UGSpeicalActivity.getLikeLayout(topic).performClick();
		assertEquals("喜欢" + (before + 1), likeText.getText().toString());
		assertEquals("您已经评价过该专题了", ShadowToast.getTextOfLatestToast());
		// The server's box.topic.31 like field must reach before plus one, which proves the single
		// accepted tap was sent and the repeat was not.
		Backend.await(() -> String.valueOf(before + 1).equals(server.accounts.get("box.topic.31").get("like")));
	}

	@Test
	public void fourStarReviewReachesServer() {
		UGRecommActivity recomm = openTab(openBox(), "ug_tab_recomm", UGRecommActivity.class);
		recommList(recomm);
		find(recomm, "ux_game_skip_back3").performClick();
		Intent intent = shadowOf(recomm).getNextStartedActivity();
		while (!UGUserReviewActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(recomm).getNextStartedActivity();
		}
		UGUserReviewActivity review = Robolectric.buildActivity(UGUserReviewActivity.class, intent).setup().get();
		RatingBar bar = (RatingBar) find(review, "ux_game_userstar");
		// Four stars must map to the label checked next. Submitting then finishes the screen with
		// a success toast.
		bar.setRating(4);
		assertEquals("力荐", ((TextView) find(review, "ux_game_review")).getText().toString());
		((TextView) find(review, "ux_game_edit")).setText("好玩");
		find(review, "sendup").performClick();
		Backend.await(review::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		boolean found = false;
		// Review keys are not fixed, so every account entry is scanned for one with the box.review
		// prefix whose rating and text match.
		for (Map.Entry<String, Map<String, String>> e : server.accounts.entrySet()) {
			found |= e.getKey().startsWith("box.review.") && "4".equals(e.getValue().get("rating"))
					&& "好玩".equals(e.getValue().get("text"));
		}
		assertTrue(found);
	}

	@Test
	public void downloadShowsInManagerAndCountBar() {
		UGMainActivity main = openBox();
		UGRecommActivity recomm = openTab(main, "ug_tab_recomm", UGRecommActivity.class);
		ListView list = recommList(recomm);
		View row = UGRecommActivity.getRecommAdapter(recomm).getView(0, null, list);
		((Button) ResourceHelper.findViewByName(recomm, "ux_game_item_down", row)).performClick();
		// Completion is read from AdManager's downloaded list. Idling afterwards lets the main
		// screen update its count button, which must be visible and show at least 1.
		Backend.await(() -> AdManager.getInstance().getDownloadedList().size() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		Button count = UGMainActivity.getDownButton(main);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertTrue(Integer.parseInt(count.getText().toString()) >= 1);
		find(main, "lay_down_info").performClick();
		UGDownManagerActivity manager = Robolectric.buildActivity(UGDownManagerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView downList = (ListView) find(manager, "ux_game_down_list");
		// The manager row reads as the game name, four spaces, then the downloaded label.
		assertEquals("星际跑酷    已下载", downList.getAdapter().getItem(0));
	}

	/** 点击推荐列表第 position 行的按钮，返回点击前按钮显示的状态 */
	private static String clickRow(UGRecommActivity recomm, int position) {
		// A fresh row view is built from the adapter, so the button text reflects the download and
		// install state at the moment of the click.
		View row = UGRecommActivity.getRecommAdapter(recomm).getView(position, null, UGRecommActivity.getListView(recomm));
		Button button = (Button) ResourceHelper.findViewByName(recomm, "ux_game_item_down", row);
		String state = button.getText().toString();
		button.performClick();
		return state;
	}

	@Test
	public void rowButtonInstallsOpensOrDownloads() {
		UGRecommActivity recomm = openTab(openBox(), "ug_tab_recomm", UGRecommActivity.class);
		recommList(recomm);
		// Six rows are loaded so that row 4 exists. Row 0 is downloaded first, row 2 gets an
		// installed package with a launcher, and row 4 is left alone, so the three clicks expect
		// install, open and download.
		UGRecommActivity.getLoadMoreButton(recomm).performClick();
		Backend.await(() -> UGRecommActivity.getRecommAdapter(recomm).getCount() == 6);
		AdManager manager = AdManager.getInstance();
		AdInfo downloaded = (AdInfo) UGRecommActivity.getRecommAdapter(recomm).getItem(0);
		AdInfo fresh = (AdInfo) UGRecommActivity.getRecommAdapter(recomm).getItem(4);
		manager.download(downloaded);
		Backend.await(() -> manager.isDownloaded(downloaded));
		PackageInfo sanguo = new PackageInfo(); // 第 3 行三国志战记，已安装当前版本 12
		sanguo.packageName = "com.example.sanguo";
		sanguo.versionCode = 12;
		ShadowPackageManager pm = shadowOf(recomm.getPackageManager());
		// A MAIN and LAUNCHER filter on the added activity lets the package manager resolve a
		// launch Intent, which is what the open button starts.
		pm.installPackage(sanguo);
		ComponentName launcher = new ComponentName(sanguo.packageName, "com.example.sanguo.Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
		// Draining every queued Intent ensures that the next read after each click is the Intent
		// that click started.
		while (shadowOf(recomm).getNextStartedActivity() != null) { // 今日推荐弹窗
		}
		assertEquals("安装", clickRow(recomm, 0));
		Intent install = shadowOf(recomm).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install Intent must carry the package-archive MIME type and point at the APK file
		// AdManager reports for the downloaded game.
		assertEquals(manager.getApkFile(downloaded).getPath(), install.getData().getPath());
		assertEquals("打开", clickRow(recomm, 2));
		assertEquals(launcher, shadowOf(recomm).getNextStartedActivity().getComponent());
		assertEquals("下载", clickRow(recomm, 4));
		// Either state is accepted, since the download may finish before the check runs.
		assertTrue(manager.isDownloading(fresh) || manager.isDownloaded(fresh));
	}

	private static Intent started(Activity from, Class<?> type) {
		// Discards started Intents until one names the given class; the caller expects that class
		// to have been started.
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/**
	 * Counters are stored as strings under box.reports, and a missing map or key counts as 0.
	 * Tests read them before acting and compare the difference afterwards.
	 */
	private int reports(String key) {
		Map<String, String> counts = server.accounts.get("box.reports");
		return counts == null ? 0 : Integer.parseInt(counts.getOrDefault(key, "0"));
	}

	@Test
	public void todayPopupRunsEveryAdAndReports() {
		UGRecommActivity recomm = openTab(openBox(), "ug_tab_recomm", UGRecommActivity.class);
		recommList(recomm);
		UGTodayRecomActivity today = Robolectric.buildActivity(UGTodayRecomActivity.class,
				started(recomm, UGTodayRecomActivity.class)).setup().get();
		// The counts are read before the click, so only this click's reports are measured. The
		// right button finishes the popup, opens the coins offer, and adds one each to the
		// popup:1, download:307 and offer:307 counters.
		int popup = reports("popup:1"), download = reports("download:307"), offer = reports("offer:307");
		find(today, "ux_game_bt_right").performClick();
		assertTrue(today.isFinishing());
		assertEquals("http://offer.example/coins", shadowOf(today).getNextStartedActivity().getDataString());
		Backend.await(() -> reports("popup:1") == popup + 1 && reports("download:307") == download + 1
				&& reports("offer:307") == offer + 1);
	}

	@Test
	public void forumTabLoadsForumPage() {
		UGMainActivity main = openBox();
		UGWapActivity wap = openTab(main, "ug_tab_forum", UGWapActivity.class);
		WebView web = (WebView) find(wap, "ux_game_webview");
		// The forum tab loads the forum home with its title hidden. Switching to tab index 3
		// starts UGWapActivity again with toHomeTab set and records one tab:102 visit.
		assertEquals("http://gamebbs.example/home/index.do?", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, find(wap, "ux_game_wap_title").getVisibility());
		int visits = reports("tab:102");
		main.getTabHost().setCurrentTab(3);
		assertTrue(started(main, UGWapActivity.class).getBooleanExtra("toHomeTab", false));
		Backend.await(() -> reports("tab:102") == visits + 1);
	}

	/** 有缓存时先显示缓存，再取回第一页替换：已加载数不能重复计入，否则"查看更多"提前消失 */
	@Test
	public void cachedFirstPageIsReplacedWithoutDoubleCount() {
		UGMainActivity main = openBox();
		recommList(openTab(main, "ug_tab_recomm", UGRecommActivity.class));
		// The request count is taken after the first load, and reopening the tab must make a new
		// request that ends with load state 1 and page 1. The loaded count must then be 3, not 3
		// cached plus 3 fetched, and the load-more footer stays in place.
		int requests = server.requests.size();
		UGRecommActivity recomm = openTab(main, "ug_tab_recomm", UGRecommActivity.class);
		Backend.await(() -> server.requests.size() > requests && UGRecommActivity.getLoadState(recomm) == 1
				&& UGRecommActivity.getPageNo(recomm) == 1);
		assertEquals(3, UGRecommActivity.getLoadedCount(recomm));
		assertEquals(1, UGRecommActivity.getListView(recomm).getFooterViewsCount());
		UGRecommActivity.getLoadMoreButton(recomm).performClick();
		Backend.await(() -> UGRecommActivity.getRecommAdapter(recomm).getCount() == 6);
	}

	/** 服务器连不上：撤下启动图，显示加载失败提示 */
	@Test
	public void unreachableServerShowsErrorAndHidesSplash() {
		UGMainActivity main = openBox();
		// The property is set after the box is open but before the tab is built, so it is the
		// tab's load that fails.
		System.setProperty("box_server_url", "http://127.0.0.1:9");
		try {
			UGRecommActivity recomm = openTab(main, "ug_tab_recomm", UGRecommActivity.class);
			TextView info = UGRecommActivity.getInfoText(recomm);
			Backend.await(() -> info.getText().toString().contains("当前加载不给力"));
			assertEquals(View.GONE, UGMainActivity.getLoadingImage(main).getVisibility());
		} finally {
			// Backend.start() runs in finally, so it runs even when the wait fails.
			Backend.start();
		}
	}
}
