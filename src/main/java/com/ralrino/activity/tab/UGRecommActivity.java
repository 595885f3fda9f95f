/*
 * Runs a recommendation screen: a list with a banner carousel and three entry buttons in its
 * header, plus a "load more" footer that fetches further pages. onCreate inflates the layouts by
 * resource name and posts an InitTask. bindRecommData fills the list from adsResponse,
 * showLoadError reports a failed fetch, and onLoadMoreResult appends each further page from
 * recommResponse. The static get/set methods pass the private state to the helper objects built
 * with this activity. Paging depends on pageNo, loadedCount, totalCount and loadState: the footer
 * is shown while loadedCount is below totalCount, and loadState is 0 while a load-more thread
 * runs.
 */
package com.ralrino.activity.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrino.activity.UGTodayRecomActivity;
import com.ralrino.v30.LoadMoreClickListener;
import com.ralrino.v30.InitTask;
import com.ralrino.v30.NetworkSettingsClickListener;
import com.ralrino.v30.SkipClickListener;
import com.ralrino.v30.RecommLoadMoreThread;
import com.ralrino.v30.RecommResetLoadingTask;
import com.ralrino.v30.ResultHandler;
import com.ralrino.v30.RecommScrollListener;
import com.ralrino.v30.RecommAdapter;
import com.ralrino.v30.BannerAdapter;
import com.ralrino.v30.ResourceHelper;
import com.ralrino.v30.RecommResponse;
import com.ralrino.v30.AdInfo;
import com.ralrino.v30.DetailStateHelper;
import com.ralrino.v30.ActionRecorder;
import com.ralrino.v30.StringUtil;
import com.ralrino.v30.ChannelUtil;
import com.ralrino.v30.ImageLoader;
import com.ralrino.view.UGCircleFlowIndicator;
import com.ralrino.view.UGMyViewFlow;

import java.io.Serializable;
import java.util.List;

public class UGRecommActivity extends Activity {
	private ActionRecorder actionRecorder;
	private ImageLoader imageLoader;
	/**
	 * Read back from the userLogin preferences in onCreate. bindRecommData recomputes it from the
	 * first banner item's image number and saves it again.
	 */
	private int imageCount = 1;// 首页多图显示，图片数量
	/**
	 * Page 1 is treated by onLoadMoreResult as a full replacement of the list, not an append.
	 */
	private int pageNo = 1;// 列表页码
	/**
	 * Stays at 1000 until a saved "adlist_num_datasize" value or a response's total count replaces
	 * it.
	 */
	private int totalCount = 1000;// 列表数据总数
	private int loadState = 1;// 是否加载完成，1：加载完成，0：加载中
	/**
	 * Compared against totalCount to decide whether the load-more footer stays in the list.
	 */
	private int loadedCount = 0;// 已加载列表数量
	/**
	 * Only stored and read through the static accessors in this class.
	 */
	private int pendingCount = 0;
	private String channelId = "";// 平台代码

	private Handler handler;
	private DetailStateHelper homeDataHelper;
	private RelativeLayout rootLayout;
	private ListView listView;
	private TextView infoText;
	private LinearLayout footerLayout;
	private RecommAdapter recommAdapter;
	private ResourceHelper resourceHelper;
	private Button loadMoreButton;
	private ProgressBar loadMoreBar;
	private SharedPreferences loginPrefs;
	/**
	 * Latest load-more response, set through setRecommResponse and read by onLoadMoreResult.
	 */
	private RecommResponse recommResponse;
	/**
	 * First-page data holding the banner, today-recommendation and list items that bindRecommData
	 * reads.
	 */
	private RecommResponse adsResponse;
	private FrameLayout bannerLayout;
	/**
	 * Kept in a field so that repeated binds reuse the same header and do not inflate or add a
	 * second one.
	 */
	private LinearLayout headerView;// 首页轮播头部

	public UGRecommActivity() {
		// The handler is built in the constructor, so it already exists when onCreate posts
		// InitTask to it.
		handler = new ResultHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean create;

		create = true;
		// A restored bundle carrying HomeExit means the screen is being rebuilt by the system. If
		// the login state is "0" or empty, the activity finishes without building its UI.
		if ((null != savedInstanceState)
				&& (savedInstanceState.getBoolean("HomeExit"))
				&& (ChannelUtil.getLoginState(this).equals("0") || ChannelUtil
						.getLoginState(this).equals(""))) {
			// 是否正常启动，异常启动返回 false。
			finish();
			create = false;
		}

		if (create) {
			// Android requires requestWindowFeature to run before any content is set, so these
			// calls come before setContentView.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// Replaces the empty default and is returned to helpers through getChannelId.
			channelId = "99";
			actionRecorder = new ActionRecorder(this);
			imageLoader = new ImageLoader(this);
			resourceHelper = ResourceHelper.getInstance();
			loginPrefs = this.getSharedPreferences("userLogin", Context.MODE_PRIVATE); // 取出登录信息
			// Defaults to 1 when the preference has never been written.
			imageCount = loginPrefs.getInt("imagenum", 1); // 多图数量
			// 数据解析填充
			homeDataHelper = new DetailStateHelper(this);

			// Layouts and views are looked up by name through ResourceHelper, not through
			// generated resource ids.
			rootLayout = (RelativeLayout) this.resourceHelper.inflate(this,
					"ux_game_layout_recomm"); // 加载
												// ux_game_layout_recomm.xml
			this.setContentView(rootLayout);

			infoText = (TextView) this.resourceHelper.findView(this,
					"tv_gauge_info", rootLayout);// 正在加载中、网络异常反馈提示
			// Stays visible as the loading message until bindRecommData hides it or showLoadError
			// replaces its text.
			infoText.setVisibility(View.VISIBLE);

			listView = (ListView) this.resourceHelper.findView(this,
					"ux_game_listview", rootLayout);
			// The footer is inflated once here. bindRecommData and onLoadMoreResult only add it to
			// or remove it from the list.
			footerLayout = (LinearLayout) this.resourceHelper.inflate(this,
					"ux_game_loadmore_button_layout"); // 加载
														// ux_game_loadmore_button_layout
														// —查看更多
			loadMoreBar = (ProgressBar) this.resourceHelper.findView(this,
					"ux_game_loadmore_button_bar", footerLayout); // 加载圆圈
			loadMoreButton = (Button) this.resourceHelper.findView(this,
					"ux_game_loadmore_button", footerLayout); // 查看更多
			loadMoreButton.setText("点击此处查看更多");
			loadMoreBar.setVisibility(View.GONE);
			// After a no-network failure, onLoadMoreResult may swap this click listener for a
			// NetworkSettingsClickListener.
			loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));

			// 延迟启动首次加载
			handler.postDelayed(new InitTask(this), 10);
		} else {
			// 界面被系统回收后重建，通知隐藏并结束
			this.sendBroadcast(new Intent("com.ralrino.sample.appshop.gone"));
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every save writes this flag, so any later restore with a bundle reaches the login check
		// in onCreate.
		outState.putBoolean("HomeExit", true);
	}

	/**
	 * 加载更多
	 * 
	 * @param activity
	 */
	public static void startLoadMore(UGRecommActivity activity) {
		// The state is set to 0 before the thread starts, so it already reads as loading while the
		// thread runs. onLoadMoreResult sets it back to 1.
		activity.loadState = 0;
		new RecommLoadMoreThread(activity).start();
	}

	public static int getLoadedCount(UGRecommActivity activity) {
		return activity.loadedCount;
	}

	/**
	 * Each setter in this group returns the value it stores, so a caller can assign the value and
	 * use it in one expression.
	 */
	public static int setPendingCount(UGRecommActivity activity, int pendingCount) {
		activity.pendingCount = pendingCount;
		return pendingCount;
	}

	public static RecommResponse setRecommResponse(UGRecommActivity activity,
			RecommResponse recommResponse) {
		activity.recommResponse = recommResponse;
		return recommResponse;
	}

	public static int getTotalCount(UGRecommActivity activity) {
		return activity.totalCount;
	}

	public static int setPageNo(UGRecommActivity activity, int pageNo) {
		activity.pageNo = pageNo;
		return pageNo;
	}

	public static RecommResponse setAdsResponse(UGRecommActivity activity,
			RecommResponse adsResponse) {
		activity.adsResponse = adsResponse;
		return adsResponse;
	}

	public static Button getLoadMoreButton(UGRecommActivity activity) {
		return activity.loadMoreButton;
	}

	public static ProgressBar getLoadMoreBar(UGRecommActivity activity) {
		return activity.loadMoreBar;
	}

	public static int getPageNo(UGRecommActivity activity) {
		return activity.pageNo;
	}

	public static String getChannelId(UGRecommActivity activity) {
		return activity.channelId;
	}

	public static ActionRecorder getActionRecorder(UGRecommActivity activity) {
		return activity.actionRecorder;
	}

	public static Handler getHandler(UGRecommActivity activity) {
		return activity.handler;
	}

	public static DetailStateHelper getHomeDataHelper(UGRecommActivity activity) {
		return activity.homeDataHelper;
	}

	public static ListView getListView(UGRecommActivity activity) {
		return activity.listView;
	}

	public static RecommAdapter getRecommAdapter(UGRecommActivity activity) {
		return activity.recommAdapter;
	}

	public static ImageLoader getImageLoader(UGRecommActivity activity) {
		return activity.imageLoader;
	}

	public static int getPendingCount(UGRecommActivity activity) {
		return activity.pendingCount;
	}

	public static int getLoadState(UGRecommActivity activity) {
		return activity.loadState;
	}

	public static RecommResponse getRecommResponse(UGRecommActivity activity) {
		return activity.recommResponse;

	}

	public static TextView getInfoText(UGRecommActivity activity) {
		return activity.infoText;
	}

	/**
	 * 获取UGAME平台列表接口数据解析处理
	 */
	public static void bindRecommData(UGRecommActivity activity, final String source) {
		// The loading message is hidden first. When source is "db", the saved total replaces
		// totalCount; for example, a stored "35" gives 35, while an empty or missing value keeps
		// the current total.
		activity.infoText.setVisibility(View.GONE);
		if (source.equals("db")) {
			SharedPreferences sharedPreferences = activity.getSharedPreferences(
					"adlist_num", Context.MODE_APPEND);
			String savedTotal = sharedPreferences.getString("adlist_num_datasize",
					"");
			if (savedTotal != null && !savedTotal.equals("")) {
				activity.totalCount = Integer.valueOf(savedTotal);
			}
		}

		if (activity.headerView == null) // 首页轮播头部只建一次，重复绑定时沿用
			activity.headerView = (LinearLayout) activity.resourceHelper.inflate(activity,
					"ux_game_homepage_lunbo");// 首页轮播头部
		LinearLayout headerView = activity.headerView;

		// 首页滚动图
		List<AdInfo> bannerAdInfoList = activity.adsResponse.getBannerList();
		// The count starts at 1. A numeric image number on the first banner item replaces it, and
		// a value of 0 or less is clamped back to 1. For example, "3" gives 3, "0" gives 1, and a
		// non-numeric value leaves 1.
		activity.imageCount = 1;
		if (bannerAdInfoList != null && bannerAdInfoList.size() != 0) {
			AdInfo bannerAdInfo = bannerAdInfoList.get(0);
			String bannerAdNum = bannerAdInfo.getImageNum();
			if (StringUtil.isNumeric(bannerAdNum)) {

				activity.imageCount = Integer.parseInt(bannerAdNum);
				if (0 >= activity.imageCount) {
					activity.imageCount = 1;
				}
			}
		}
		// Committed so that the next onCreate reads the same count from the userLogin preferences.
		activity.loginPrefs.edit().putInt("imagenum", activity.imageCount).commit();

		activity.bannerLayout = (FrameLayout) activity.resourceHelper.findView(activity,
				"ux_game_lunbo", headerView);
		if (bannerAdInfoList != null && bannerAdInfoList.size() > 0) {
			activity.bannerLayout.setVisibility(View.VISIBLE);
			UGMyViewFlow bannerView = (UGMyViewFlow) activity.resourceHelper.findView(activity,
					"ux_game_tab_content_recom_page_flow",
					activity.bannerLayout);
			LinearLayout circleFlowLayout = (LinearLayout) activity.resourceHelper.findView(
					activity, "ux_game_tab_content_recom_group_lay",
					activity.bannerLayout);
			UGCircleFlowIndicator circleFlowIndicator = (UGCircleFlowIndicator) activity.resourceHelper
					.findView(activity,
							"ux_game_tab_content_recom_group_view",
							activity.bannerLayout);
			activity.imageCount = 1;
			int bannerImageCount = bannerAdInfoList.size();
			// The carousel is scaled to a base height of 185.3, with a 2 dip margin on every side.
			int height = activity.resourceHelper.getScaledHeight(activity, 185.3f);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, height);
			int widthSpacing = activity.resourceHelper.dipToPx(activity, 2.0f);
			params.setMargins(widthSpacing, widthSpacing, widthSpacing,
					widthSpacing);
			bannerView.setLayoutParams(params);
			bannerView.setAdapter(new BannerAdapter(activity,
					bannerAdInfoList, activity.imageLoader));
			// The carousel is given the outer ListView, which is passed in here together with the
			// item count and the indicator before selection starts at item 0.
			bannerView.setListView(activity.listView);// 关联外层列表
			bannerView.setItemCount(bannerImageCount);// 设置数据源个数
			bannerView.setFlowIndicator(circleFlowIndicator);
			bannerView.setSelection(0);
			// A single banner image hides the dot indicator and does not start auto flow or auto
			// scroll.
			if (bannerImageCount == 1) {
				circleFlowLayout.setVisibility(View.GONE);
			} else {
				circleFlowLayout.setVisibility(View.VISIBLE);
				bannerView.startAutoFlow(); // 启动自动切换
				bannerView.autoScroll();// 自动轮播
			}
		} else {
			activity.bannerLayout.setVisibility(View.GONE);
		}
		// 入口按钮初始化
		SkipClickListener skipClickListener = new SkipClickListener(activity);
		LinearLayout twoInto = (LinearLayout) activity.resourceHelper.findView(activity,
				"ux_game_twointo", headerView); // 加载
												// ux_game_twointo.xml
		LinearLayout specialButton = (LinearLayout) activity.resourceHelper.findView(
				activity, "ux_game_skip_back1", twoInto);// 加载
															// ux_game_skip_back1.xml
		specialButton.setOnClickListener(skipClickListener);
		specialButton.setTag("302");
		LinearLayout giftButton = (LinearLayout) activity.resourceHelper.findView(
				activity, "ux_game_skip_back2", twoInto);
		giftButton.setOnClickListener(skipClickListener);
		giftButton.setTag("303");
		LinearLayout reviewButton = (LinearLayout) activity.resourceHelper
				.findView(activity, "ux_game_skip_back3", twoInto);
		reviewButton.setOnClickListener(skipClickListener);
		reviewButton.setTag("308");
		twoInto.requestLayout(); // 请求更新入口布局
		View splitLine = activity.resourceHelper.findView(activity,
				"ux_game_line", headerView);
		// A full-width divider 1 pixel high.
		splitLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		// The same broadcast action is sent from onCreate when the activity finishes after a
		// restore.
		activity.sendBroadcast(new Intent("com.ralrino.sample.appshop.gone"));

		List<AdInfo> todayRecomList;
		if (activity.adsResponse.getTodayRecomList() != null
				&& activity.adsResponse.getTodayRecomList().size() != 0) {
			// 今日推荐
			todayRecomList = activity.adsResponse.getTodayRecomList();
			// The today-recommendation screen opens only when isFirstOpenToday returns true. The
			// cast requires the list object to be Serializable, or it throws ClassCastException.
			if (activity.resourceHelper.isFirstOpenToday(activity) && todayRecomList.size() > 0) {
				Intent intent = new Intent(activity,
						UGTodayRecomActivity.class);
				intent.putExtra("ResponseADs", (Serializable) todayRecomList);
				activity.startActivity(intent);
			}
		}

		// The header is added once, on the first bind, before setAdapter is called, because older
		// ListView versions accept headers only in that order.
		if (activity.listView.getHeaderViewsCount() == 0)
			activity.listView.addHeaderView(headerView);

		// 列表数据及差异数据
		List<AdInfo> adList = activity.adsResponse.getAdList();
		// The diff list is derived from the same page and passed to the adapter alongside it.
		List<AdInfo> difMaybeLikeData = activity.resourceHelper
				.getDiffList(adList);
		if (adList != null && adList.size() > 0) {
			// The count is reset to this page's size. For example, 20 items with totalCount 1000
			// keep the footer, while 20 items with a saved total of 15 leave it out.
			activity.loadedCount = adList.size();
			activity.recommAdapter = new RecommAdapter(activity, adList,
					difMaybeLikeData, activity.imageLoader);
			// The footer is removed before it is conditionally added, so repeated binds never
			// attach it twice.
			activity.listView.removeFooterView(activity.footerLayout);
			if ((activity.loadedCount < activity.totalCount)) {
				activity.listView.addFooterView(activity.footerLayout); // 添加查看更多
			}
			activity.listView.setAdapter(activity.recommAdapter);
			// The list is made transparent with no dividers over a white root layout.
			activity.listView.setBackgroundColor(0x00ffffff);
			activity.listView.setDividerHeight(0);
			activity.rootLayout.setBackgroundColor(0xffffffff);
			activity.listView.setOnScrollListener(new RecommScrollListener(activity));
		}
	}

	// 信息地获取过程当中所有的错误显示在这里，退出本页面的错误除外。
	public static void showLoadError(UGRecommActivity activity, final String errorCode) {
		activity.infoText.setVisibility(View.VISIBLE);
		// With no network, the message offers network settings on click. Otherwise the text
		// depends on the error code.
		if (activity.resourceHelper.getNetworkType(activity).equals("_NO_NETWORK")) {
			// 网络未连接
			activity.infoText.setText("\n\n网络未连接\n\n点击屏幕尝试设置网络连接");
			activity.infoText.setOnClickListener(new NetworkSettingsClickListener(activity));
		} else {
			String detailInfo = "";
			// Only these two codes get the "server busy" text; every other code gets the generic
			// slow-loading text.
			if (errorCode.equals("101001")
					|| errorCode.equals("201001")) {
				detailInfo = "\n\n服务器网络繁忙,请稍后再试";
			} else {
				detailInfo = "\n\n当前加载不给力,请稍后再试";
			}
			activity.infoText.setText(detailInfo + "\n\n点击屏幕尝试重新获取数据");
		}
	}

	// 从网络加载完成更多
	public static void onLoadMoreResult(UGRecommActivity activity, final String resultValue) {
		// On "succ" the button and spinner are reset first, and the list changes only if the
		// response code is "100", "200" or "300".
		if (resultValue.equals("succ")) {
			activity.loadMoreButton.setText("点击此处查看更多");
			activity.loadMoreBar.setVisibility(View.GONE);
			if (activity.recommResponse != null) {
				if (activity.recommResponse.getCode().equals("100")
						|| activity.recommResponse.getCode().equals("200")
						|| activity.recommResponse.getCode().equals("300")) {
					// The total is refreshed from the response only on pages 1 and 2, and only
					// when the value is numeric.
					if ((activity.pageNo == 1 || activity.pageNo == 2)
							&& StringUtil.isNumeric(activity.recommResponse.getTotalCount()))
						activity.totalCount = Integer.parseInt(activity.recommResponse.getTotalCount());
					// The count is reset on page 1 and then increased by the page size. For
					// example, page 1 with 20 items gives 20, and two more pages of 20 give 60;
					// with a total of 55, the footer is removed at that point.
					if (activity.pageNo == 1) activity.loadedCount = 0; // 第一页重新取回时替换列表，重新计数
					if (activity.recommResponse.getAdList() != null)
						activity.loadedCount += activity.recommResponse.getAdList().size();
					if (activity.loadedCount >= activity.totalCount) {
						activity.listView.removeFooterView(activity.footerLayout);
					}
					if (activity.recommResponse.getAdList() != null
							&& activity.recommResponse.getAdList().size() > 0) {
						if (activity.pageNo == 1) {
							if (StringUtil
									.isNumeric(activity.recommResponse.getTotalCount()))
								activity.totalCount = Integer.parseInt(activity.recommResponse
										.getTotalCount());
							// On page 1, the adapter is emptied and notified before the new items
							// are added, so the fresh first page replaces the old rows.
							activity.recommAdapter.clear();
							activity.recommAdapter.notifyDataSetChanged();
						}
						List<AdInfo> difMaybeLikeData = activity.resourceHelper
								.getDiffList(activity.recommResponse
										.getAdList());
						activity.recommAdapter.addItems(activity.recommResponse.getAdList(),
								difMaybeLikeData);
					}
				} else {
					// Any other response code removes the footer, so no further page can be
					// requested from the list.
					activity.listView.removeFooterView(activity.footerLayout);
				}
			}
		} else if (resultValue.equals("fail")) {
			// On "fail", a missing network turns the button into a shortcut to network settings.
			// Otherwise the button text is chosen from the response code, and the spinner is
			// hidden.
			if (activity.resourceHelper.getNetworkType(activity).equals("_NO_NETWORK")) {
				// 网络未连接
				activity.loadMoreButton.setText("网络未连接,点击此处设置网络连接");
				activity.loadMoreBar.setVisibility(View.GONE);
				activity.loadMoreButton
						.setOnClickListener(new NetworkSettingsClickListener(activity));
			} else {
				if (activity.recommResponse != null) {
					if (activity.recommResponse.getCode().equals(
							"101001")
							|| activity.recommResponse.getCode().equals(
									"201001")) {

						activity.loadMoreButton.setText("服务器网络繁忙,请稍后再试");
					}
				} else {
					activity.loadMoreButton.setText("当前加载不给力,请稍后再试");
				}
				activity.loadMoreBar.setVisibility(View.GONE);
			}
		}
		// A reset task is posted 500 ms after both success and failure. The load state then
		// returns to 1 so another load may start.
		activity.handler.postDelayed(new RecommResetLoadingTask(activity), 500L);
		// The state is set to 1 immediately, and the RecommResetLoadingTask posted above runs
		// later.
		activity.loadState = 1;
	}
}
