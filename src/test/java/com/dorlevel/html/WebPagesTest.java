/*
 * Covers the web-backed screens: the two web tabs of CzMainActivity, CzWebViewActivity, the help
 * page and CzAdDialog, all against one Backend server started once for the class. launch rebuilds
 * the real start-up order before each main screen: splash, then the core service, whose config
 * reply is awaited, then main. The shadow WebView loads nothing, so each test feeds page events to
 * the client the code registered and reads back what was loaded or reloaded. Reload counts are
 * read first and compared relatively, because refresh and retry both call reload.
 */
package com.dorlevel.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlevel.item.CzContactItem;
import com.dorlevel.me.CzHelpFeedActivity;
import com.dorlevel.me.CzTaskEarnMoneyActivity;
import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.netPhone.SplashActivity;
import com.dorlevel.service.CzCoreService;
import com.dorlevel.widgets.CzAdDialog;
import com.dorlevel.widgets.MyWebView;
import com.gl.v100.AdManager;
import com.gl.v100.AppConfig;
import com.gl.v100.AppUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.WebUtil;
import com.quadalor.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.Backend;
import standin.BackendServer;

/** Found and MiFi tabs, the in-app web page, help and feedback, the ad dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static BackendServer server;

	@BeforeClass
	public static void startBackend() {
		server = Backend.start();
	}

	/** The launch as the program makes it: splash (daily flags), its core service fetching the config, then the home screen. */
	private static CzMainActivity launch() {
		Context c = RuntimeEnvironment.getApplication();
		// Emptying the key lets the wait below notice the fresh config. The wait passes only once
		// more than two characters are stored, which is more than an empty "[]".
		SpUtil.putString(c, "jkey_addata_discover", "");
		// The splash must be created before main, because main's pop is governed by the daily
		// flags it sets. The relaunches at the end of the found-tab test depend on that.
		Robolectric.buildActivity(SplashActivity.class).create();
		// Starting the service with flags 0 and startId 1 makes it fetch the config. The next line
		// blocks until that reply has been stored.
		Robolectric.buildService(CzCoreService.class).create().startCommand(0, 1);
		Backend.await(() -> SpUtil.getString(c, "jkey_addata_discover").length() > 2);
		// setup drives create, start and resume, so the tab fragments have views by the time it
		// returns.
		return Robolectric.buildActivity(CzMainActivity.class).setup().get();
	}

	private static View view(Fragment f, int id) {
		// Valid only after the fragment's view exists; before that getView is null and this
		// throws.
		return f.getView().findViewById(id);
	}

	private static ShadowWebView web(View v) {
		return shadowOf((WebView) v);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void foundTabLoadsRefreshesRetriesAndPopsTheAdOnceADay() {
		Context c = RuntimeEnvironment.getApplication();
		CzMainActivity main = launch();
		Fragment found = main.fragments[2];
		WebView webView = (WebView) view(found, R.id.cz_webview);
		// The uid query that follows is per user, so only the prefix is fixed. The message shows
		// the actual URL on failure.
		assertTrue(web(webView).getLastLoadedUrl(), web(webView).getLastLoadedUrl().startsWith(server.address() + "/wap/found?uid="));
		assertEquals("发现", ((TextView) view(found, R.id.sys_title_txt)).getText().toString());
		// Each page is checked the same way: mixed content must be refused.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
		main.showFragment(2);
		// Idling runs the work that showing the tab posts before any page events are fed.
		idle();
		// 加载完成：显示网页，隐藏加载界面
		WebViewClient client = web(webView).getWebViewClient();
		// A page only counts as loaded after a start and a finish, so both are fed in order.
		client.onPageStarted(webView, server.address() + "/wap/found", null);
		client.onPageFinished(webView, server.address() + "/wap/found");
		idle();
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, view(found, R.id.load_layout).getVisibility());
		// 下拉刷新重新加载
		int reloads = web(webView).getReloadInvocations();
		((CzFoundFragment) found).onRefresh();
		assertEquals(reloads + 1, web(webView).getReloadInvocations());
		// 加载失败显示失败界面，点击重试
		client.onPageStarted(webView, server.address() + "/wap/found", null);
		// The error is reported between a start and a finish, so the page goes to the error state
		// instead of loaded. -2 is WebViewClient.ERROR_HOST_LOOKUP.
		client.onReceivedError(webView, -2, "net error", server.address() + "/wap/found");
		assertEquals(View.VISIBLE, view(found, R.id.load_error_ayout).getVisibility());
		assertEquals(View.GONE, webView.getVisibility());
		// The retry click reloads once more, so the count is now two above the baseline: refresh
		// plus retry. It also swaps the error layout back for the loading layout.
		view(found, R.id.load_error_ayout).performClick();
		assertEquals(reloads + 2, web(webView).getReloadInvocations());
		assertEquals(View.VISIBLE, view(found, R.id.load_layout).getVisibility());
		assertEquals(View.GONE, view(found, R.id.load_error_ayout).getVisibility());

		// 弹出广告：点开后当天不再弹出，第二天再弹出
		View pop = view(found, R.id.found_pop_ll);
		assertEquals(View.VISIBLE, pop.getVisibility());
		// Clicking the pop hides it and opens CzTaskEarnMoneyActivity. It also marks today, so
		// later launches on the same day keep it hidden.
		pop.performClick();
		assertEquals(View.GONE, pop.getVisibility());
		assertEquals(CzTaskEarnMoneyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// 网页里的下载交给系统
		web(webView).getDownloadListener().onDownloadStart(server.address() + "/a.apk", "", "", "", 1);
		assertEquals(server.address() + "/a.apk", shadowOf(main).getNextStartedActivity().getDataString());
		// A fresh launch on the same day leaves the pop hidden.
		assertEquals(View.GONE, view(launch().fragments[2], R.id.found_pop_ll).getVisibility());
		// Storing yesterday's day-of-year under NOW_START_TIME makes the next launch count as a
		// new day, so the pop shows again.
		SpUtil.putInt(c, "NOW_START_TIME", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1);
		assertEquals(View.VISIBLE, view(launch().fragments[2], R.id.found_pop_ll).getVisibility());
	}

	@Test
	public void mifiTabLoadsItsUrlWithItsTitleAndRetries() {
		CzMainActivity main = launch();
		Fragment mifi = main.fragments[4];
		WebView webView = (WebView) view(mifi, R.id.cz_webview);
		assertTrue(web(webView).getLastLoadedUrl().startsWith(server.address() + "/wap/mifi?uid="));
		assertEquals("MiFi", ((TextView) view(mifi, R.id.sys_title_txt)).getText().toString());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
		// Here the error comes without a preceding page start, and the error layout must still
		// show.
		web(webView).getWebViewClient().onReceivedError(webView, -2, "net error", server.address() + "/wap/mifi");
		assertEquals(View.VISIBLE, view(mifi, R.id.load_error_ayout).getVisibility());
		int reloads = web(webView).getReloadInvocations();
		view(mifi, R.id.load_error_ayout).performClick();
		assertEquals(reloads + 1, web(webView).getReloadInvocations());
		assertEquals(View.VISIBLE, view(mifi, R.id.load_layout).getVisibility());
	}

	@Test
	public void webPageShowsTitleLoadsUrlRetriesReturnsContactsAndCloses() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String param = "{\"title\":\"爱心\"}";
		// The page is opened from a plain host activity. Its URL uses AppConfig.urlPrefix, and the
		// test expects it to load on the server's address with the param URL-encoded. The last
		// argument becomes the script run by the right-hand button, checked near the end.
		WebUtil.openUrl(AppConfig.urlPrefix + "wap?param=" + param, host, 0, "share()");
		Intent intent = shadowOf(host).getNextStartedActivity();
		CzWebViewActivity page = Robolectric.buildActivity(CzWebViewActivity.class, intent).create().get();
		// The title is read from the JSON param itself, so the raw param carries it and only the
		// loaded URL is encoded.
		String url = server.address() + "/wap?param=" + URLEncoder.encode(param, "UTF-8");
		assertEquals(url, web(page.webView).getLastLoadedUrl());
		assertEquals("爱心", page.titleText.getText().toString());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
		// 加载失败后点击重试，重新加载出错的网址
		WebViewClient client = web(page.webView).getWebViewClient();
		client.onPageStarted(page.webView, url, null);
		client.onReceivedError(page.webView, -2, "net error", url);
		View error = page.findViewById(R.id.load_error_ayout);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Loading a different URL first proves that the retry loads the failed URL again rather
		// than whatever was shown last.
		page.webView.loadUrl("about:blank"); // 重试时重新加载出错的网址
		error.performClick();
		assertEquals(url, web(page.webView).getLastLoadedUrl());
		assertEquals(View.GONE, error.getVisibility());
		client.onPageStarted(page.webView, url, null);
		client.onPageFinished(page.webView, url);
		assertEquals(View.VISIBLE, page.webView.getVisibility());
		int reloads = web(page.webView).getReloadInvocations();
		page.onRefresh();
		assertEquals(reloads + 1, web(page.webView).getReloadInvocations());
		// 选联系人的页面返回：网页的回调被加载
		page.onActivityResult(1, 1, new Intent().putExtra("callback", "javascript:picked()").putExtra("callbacktype", "1"));
		assertEquals("javascript:picked()", web(page.webView).getLastLoadedUrl());
		// 选好的联系人以表单 phonelist=<JSON> 提交给网页的回调地址，名字和号码里的 & + 原样到达
		MyWebView shown = page.webView;
		final String[] posted = new String[1];
		// The view is swapped for one that records the body of postUrl, then restored below so the
		// later steps use the real view.
		page.webView = new MyWebView(page, null) {
			@Override
			public void postUrl(String postUrl, byte[] body) {
				posted[0] = new String(body);
			}
		};
		CzContactItem contact = new CzContactItem();
		// The & and + in the contact are form-encoding edge cases: unencoded, they would split the
		// field or turn into spaces.
		contact.name = "A&B+C";
		contact.phoneNumber = "+8613800000000";
		ArrayList<CzContactItem> picked = new ArrayList<>();
		picked.add(contact);
		// A result code of 0 with a picked list posts the contacts to the callback URL instead of
		// loading it.
		page.onActivityResult(1, 0, new Intent().putParcelableArrayListExtra("SELECTCONTACTLIST", picked)
				.putExtra("callback", server.address() + "/wap/picked").putExtra("callbacktype", "1"));
		// The body is "phonelist=" followed by a URL-encoded JSON array. A limit of 2 keeps any
		// '=' inside the value intact.
		String[] form = posted[0].split("=", 2);
		assertEquals("phonelist", form[0]);
		JSONObject sent = new JSONArray(URLDecoder.decode(form[1], "UTF-8")).getJSONObject(0);
		assertEquals("A&B+C", sent.getString("name"));
		assertEquals("+8613800000000", sent.getString("number"));
		page.webView = shown;
		// 右上按钮执行打开页面时给的回调脚本
		page.findViewById(R.id.btn_nav_right).performClick();
		assertEquals("javascript:share()", web(page.webView).getLastLoadedUrl());
		// 网页调用 KcWebView.close() 关闭页面
		((CzWebViewActivity.JsBridge) web(page.webView).getJavascriptInterface("KcWebView")).close();
		assertTrue(page.isFinishing());
	}

	@Test
	public void helpPageShowsTheHelpUrlAndItsTitle() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The returned activity is unused; launch is called for the state it leaves behind, namely
		// the splash flags and the stored config.
		launch();
		AppUtil.openLink(host, "3015", null);
		CzHelpFeedActivity help = Robolectric.buildActivity(CzHelpFeedActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		WebView webView = (WebView) help.findViewById(R.id.help_web);
		assertEquals(server.address() + "/wap/help", web(webView).getLastLoadedUrl());
		web(webView).getWebChromeClient().onReceivedTitle(webView, "常见问题");
		assertEquals("常见问题", ((TextView) help.findViewById(R.id.sys_title_txt)).getText().toString());
		// A link followed inside the help page is loaded in the same view.
		web(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.address() + "/wap/help/2");
		assertEquals(server.address() + "/wap/help/2", web(webView).getLastLoadedUrl());
		help.findViewById(R.id.btn_nav_right).performClick(); // 反馈（替身不打开页面）
	}

	@Test
	public void adDialogShowsTheImageAdOrNothingWhenGdtHasNoAd() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Each source builds an ad whose image is on the server with showTime 0. With an empty
		// source the image view shows; with the second source it is gone, although the dialog is
		// still shown.
		for (String source : new String[] { "", "gdt" }) {
			CzAdDialog dialog = new CzAdDialog(host, AdManager.getInstance().parseAdItems(
					"[{\"adSource\":\"" + source + "\",\"imageUrl\":\"" + server.address() + "/img/ad.png\",\"showTime\":0}]").get(0));
			dialog.show();
			assertTrue(dialog.isShowing());
			assertEquals("gdt".equals(source) ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.ad_img).getVisibility());
		}
	}
}
