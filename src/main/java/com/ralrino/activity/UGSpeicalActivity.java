/*
 * Shows a topic screen: a list with a header holding a large icon and like and dislike rows, and a
 * load-more footer that is inflated but not attached at first. onCreate starts InitFeedThread.
 * onFeedLoaded builds the adapter from feedData, and handleFeedResult appends pendingFeed's items
 * to that adapter. Both add to itemCount and compare it with maxItems to decide whether the footer
 * stays. The like state is kept in the "speical_like" preferences with the keyId it belongs to.
 * The static accessors let the helper threads, listeners and FeedHandler reach the private fields.
 */
package com.ralrino.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrino.activity.base.UGBaseActivity;
import com.ralrino.v30.DetailStateHelper;
import com.ralrino.v30.ActionRecorder;
import com.ralrino.v30.FeedAdapter;
import com.ralrino.v30.FeedData;
import com.ralrino.v30.FeedHandler;
import com.ralrino.v30.FeedItemClickListener;
import com.ralrino.v30.IconLoadCallback;
import com.ralrino.v30.ImageLoader;
import com.ralrino.v30.InitFeedThread;
import com.ralrino.v30.InitLoadMoreListener;
import com.ralrino.v30.LikeClickListener;
import com.ralrino.v30.ListScrollListener;
import com.ralrino.v30.LoadMoreListener;
import com.ralrino.v30.SpecialLoadMoreThread;
import com.ralrino.v30.NetworkSettingsClickListener;
import com.ralrino.v30.ResetLoadingTask;
import com.ralrino.v30.ResourceHelper;
import com.ralrino.v30.BackClickListener;
import com.ralrino.v30.StringUtil;

import java.util.List;

/**
 * 本类负责实现专题界面相关功能
 * 包括显示专题列表、加载更多列表等功能<br>
 */
public class UGSpeicalActivity extends UGBaseActivity
{
	/**
	 * Always the activity itself; it is kept so helper classes can get it through
	 * getActivityContext.
	 */
	private Activity activityContext;
    private ListView listView;
    private FeedData feedData;
    private FeedAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * The page being appended by handleFeedResult; it is only set from outside through
     * setPendingFeed.
     */
    private FeedData pendingFeed;
    private ResourceHelper resHelper;
    private ActionRecorder recordHelper;
    private DetailStateHelper statHelper;
    private Button loadMoreButton;
    private LinearLayout footerView;
    private TextView titleView;
    private TextView hintView;
    private ProgressBar progressBar;
    private ImageView iconView;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeText;
    private LinearLayout dislikeLayout;
    private ImageView dislikeIcon;
    private TextView dislikeText;
    
    /** 列表加载状态	(1: 列表加载完毕;  0:列表进入加载;) */
    private int loadState = 1;
    
    /**
     * Copied from feedData in onFeedLoaded and shown as "喜欢N"; dislikeCount below works the same
     * way with "不喜欢N".
     */
    private int likeCount = 0;
    private int dislikeCount = 0;
    
    /** 列表访问累加值 */
    private int offset = 0;
    
    /** 已加载的列表条数累加值 */
    private int itemCount = 0;
    
    /**
     * Nothing in this class reads it; it is only read and written through getCurrentAction and
     * setCurrentAction.
     */
    private int currentAction = 0;
    
    /**
     * 进入本界面的点击类型
     */
    private String clickType = "";
    
    //赞或踩状态对应的专题标识
    private int keyId = 0;
    /**
     * Taken from the "p_recomid" extra, so it is null when that extra is missing.
     */
    private String recomId = "";
                
    /**
     * 消息更新队列
     */
    private Handler handler = new FeedHandler(this);
    
    /**
     * 列表中最大拉取条数
     */
    private int maxItems = 1000;
    
    /**
     * 顶、踩常量
     */
    private final int 
            STATE_DISLIKE = 0,
            STATE_LIKE = 1,
            STATE_NONE = -1;
            
	/**
	 * The order matters here: the list becomes the content view first, and the header is added to
	 * it before any adapter exists. The footer is only prepared; onFeedLoaded attaches it when
	 * more items can follow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//初始化上下文对象
		this.activityContext = this;
		
        //取intent中的参数值
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, because getExtras() returns null otherwise and this call
		// would throw; the "keyid" extra only decides the starting keyId, which onFeedLoaded later
		// replaces.
		if(bundle.getString("keyid")==null)
		{
			this.keyId = 0;
			
		}
		
		// clickType is passed on to FeedAdapter, and it is null when the "clicktype" extra is
		// missing.
		this.recomId = bundle.getString("p_recomid");
		this.clickType = bundle.getString("clicktype");
		
		//初始化核心功能类
		this.imageLoader = new ImageLoader(this.activityContext);
		this.resHelper = ResourceHelper.getInstance();
		this.recordHelper = new ActionRecorder(this.activityContext);
		this.statHelper = new DetailStateHelper(this.activityContext);
		
		//加载列表界面
		this.listView = 
		    (ListView) this.resHelper
		                   .inflate(this.activityContext, "ux_game_tab_content_list_listview");
		// The title, hint and back views are looked up through the window's decor view below, not
		// inside this list.
		this.setContentView(this.listView);
			
		//加载预加载更多的布局
		this.footerView = (LinearLayout)
		            this.resHelper
		               .inflate(this.activityContext, "ux_game_loadmore_button_layout");
		
		this.progressBar = (ProgressBar)
		            this.resHelper
		               .findView(this.activityContext,
		                  "ux_game_loadmore_button_bar",
		                  this.footerView);

		this.loadMoreButton = (Button)
		            this.resHelper
		               .findView(this.activityContext,
		                  "ux_game_loadmore_button",
		                  this.footerView);
		
		// The spinner stays hidden until a load runs; the button starts with InitLoadMoreListener,
		// and onFeedLoaded swaps it for LoadMoreListener.
		this.progressBar.setVisibility(View.GONE);
		//添加加载更多按钮事件
		this.loadMoreButton.setOnClickListener(new InitLoadMoreListener(this));
			
		//取专题标题图片和图标图片布局
		RelativeLayout topLayout = (RelativeLayout) 
		        this.resHelper.inflate(
		                this.activityContext, "ux_game_speical_toplayout");
		
		//专题上方的图标，设置固定高度
		this.iconView =
		    (ImageView) this.resHelper.findView(
	                this.activityContext, "ux_game_appicon", topLayout);
		
		// The icon height is fixed at 216 dp, which the helper converts to pixels; the same params
		// object is changed in place.
		ViewGroup.LayoutParams params = this.iconView.getLayoutParams();
		params.height = this.resHelper.dipToPx(this.activityContext, 216.0F);
		
		// The header is added before setAdapter, an order that older ListView versions require.
		this.listView.addHeaderView(topLayout);
			
		//取网络错误的提示信息
		this.hintView =
		   (TextView) this.resHelper.findView(this, "tv_gauge_info", 
		                               this.getWindow().getDecorView());
		// The hint stays visible until onFeedLoaded finds a non-empty item list.
		this.hintView.setVisibility(View.VISIBLE);
		
		//取标题
	    this.titleView =
	        (TextView) this.resHelper.findView(this, "tv_title", 
		                                this.getWindow().getDecorView());
	    this.titleView.setText("专题");//设置title
	
	    //返回按钮
	    LinearLayout backLayout =
	        (LinearLayout) this.resHelper.findView(this, "lay_back", this.getWindow()
				                                                  .getDecorView());
		backLayout.setOnClickListener(new BackClickListener(this));
		backLayout.setVisibility(View.VISIBLE);
		
		//赞、踩布局
		this.likeLayout = (LinearLayout) this.resHelper.findView(
            this.activityContext, "ux_game_lay_like", topLayout);
		
		this.likeIcon = (ImageView) this.resHelper.findView(
            this.activityContext, "ux_game_img_like", topLayout);
		
		this.likeText = (TextView) this.resHelper.findView(
		    this.activityContext, "ux_game_text_like", topLayout);
		
		this.dislikeLayout = (LinearLayout) this.resHelper.findView(
            this.activityContext, "ux_game_lay_dislike", topLayout);
		
		this.dislikeIcon = (ImageView) this.resHelper.findView(
            this.activityContext, "ux_game_img_dislike", topLayout);
		
		this.dislikeText = (TextView) this.resHelper.findView(
		    this.activityContext, "ux_game_text_dislike", topLayout);
		
		// A single listener instance serves both the like row and the dislike row.
		LikeClickListener listener = new LikeClickListener(this);
		
		this.likeLayout.setOnClickListener(listener);
		this.dislikeLayout.setOnClickListener(listener);
		
		//启动初始化专题列表内容的线程
		new InitFeedThread(this).start();
	}
    
	/**
	 * 获取SharedPreferences对象保存的点赞状态
	 * @return 点赞状态
	 */
	private int getSavedLike()
	{
		// Returns STATE_NONE when nothing has been saved.
		return this.getSharedPreferences("speical_like", Activity.MODE_APPEND).getInt("like", STATE_NONE);
	}
	
	/**
	 * 保存点赞状态到SharedPreferences
	 */
	public static void saveLikeState(UGSpeicalActivity host, int likeState)
	{
		// The state is written with the current keyId, so onFeedLoaded only restores it when the
		// topic shown has the same keyId; commit() writes synchronously.
		host.getSharedPreferences("speical_like", Activity.MODE_APPEND)
			.edit()
			.putInt("like", likeState)
			.putInt("keyid", host.keyId)
			.commit();
	}
	
	/**
     * 当feed加载完成时调用此方法
     */
    public final void onFeedLoaded(String result)
    {
    	//如果列表数据成功填充到内存
        if (result.equals("succ"))
        {        	
        	//如果当前的列表信息不为空
        	if (this.feedData != null)
        	{
        		//取点赞或踩
        		this.likeCount = this.feedData.getLikeCount();
        		// Everything below in this block needs feedData to be set through setFeedData
        		// before a "succ" result arrives.
        		this.dislikeCount = this.feedData.getDislikeCount();
                // Without an icon URL the header icon keeps what the layout gave it.
                if (this.feedData.getIconUrl() != null)
                {
                	//设置专题标题下面显示的Icon图标
                	this.iconView.setTag(this.feedData.getIconUrl());
                	// The URL is stored as the view's tag, and the small "ux_game_icon" drawable
                	// is shown before the image load is asked for.
                	this.iconView.setImageResource(
                			this.resHelper.getDrawableId(
                                this.activityContext, "ux_game_icon"));
                	
                	//获取专题Icon图片
                	Bitmap bitmap = this.imageLoader.loadBitmap(
                       this.feedData.getIconUrl(), 
                       "Icon_bigImg", 
                       new IconLoadCallback(this, this.iconView));

                	// A null bitmap shows the local large default image instead; IconLoadCallback
                	// was given the same view.
                	if (bitmap == null)
                	{
                		//取本地专题默认的图片
                		this.iconView.setImageResource(
                				this.resHelper.getDrawableId(
                                    this.activityContext, 
                                    "ux_game_icon_bigimg"));
                	}
                	else
                	{
                		//加载专题图标图片
                		this.iconView.setImageBitmap(bitmap);
                	}
                	
                	//显示专题Icon图标
                	this.iconView.setVisibility(View.VISIBLE);	
                }
                
				// The keyId from the feed replaces the one taken from the intent, so saved states
				// are matched against the feed's value.
				this.keyId = this.feedData.getKeyId();
				//先基于keyid判断是否存在，不存在重置标志位
				
				if (this.getSharedPreferences("speical_like", Activity.MODE_APPEND)
					.getInt("keyid", -1) != this.keyId)
				{
					// A state saved for a different topic is discarded and replaced by STATE_NONE for
					// this one. Both icons are left as they are.
					this.getSharedPreferences("speical_like", Activity.MODE_APPEND)
						.edit().putInt("like", STATE_NONE)
						.putInt("keyid", this.keyId).commit();
				}
				else
				{
					// Only reached when the saved keyid matches. STATE_DISLIKE (0) selects only
					// the dislike icon and STATE_LIKE (1) only the like icon; any other value,
					// including STATE_NONE (-1), clears both.
					switch(this.getSavedLike())
					{
						case STATE_DISLIKE:
							this.dislikeIcon.setSelected(true);
							this.likeIcon.setSelected(false);
							break;
						case STATE_LIKE:
							this.likeIcon.setSelected(true);
							this.dislikeIcon.setSelected(false);
							break;
						default:
							this.dislikeIcon.setSelected(false);
							this.likeIcon.setSelected(false);
							break;
					}
				}
				// Example: likeCount 12 and dislikeCount 3 show "喜欢12" and "不喜欢3".
				this.likeText.setText("喜欢"+this.likeCount);
				this.dislikeText.setText("不喜欢"+this.dislikeCount);
				
                //如果当前的列表信息条数大于0
				if (this.feedData.getItems() != null
						&& this.feedData.getItems().size() > 0)
				{
					//隐藏网络错误的提示信息
					this.hintView.setVisibility(View.GONE);
					
					//刷新专题列表数据
					this.listView.setVisibility(View.VISIBLE);
					this.listView.setOnScrollListener(new ListScrollListener(this));
					
                	// A non-numeric value leaves maxItems at its current value, which is 1000
                	// unless an earlier feed changed it.
                	if(StringUtil.isNumeric(this.feedData.getMaxItems()))
                	{
				        //从信息流JSON中获取最大列表条数
                		this.maxItems = Integer.parseInt(this.feedData.getMaxItems());
                	}

					// Example: a first page of 20 items gives itemCount 20, which is below the
					// default maxItems of 1000, so the footer is attached and an adapter is set.
					this.itemCount += this.feedData.getItems().size();
					
					// When itemCount is above maxItems, nothing else runs here and no adapter is
					// set; for example, 20 items with maxItems "15" leave the list without an
					// adapter.
					if(this.itemCount <= maxItems)
					{
						// Any attached footer is removed first, so re-adding it below never leaves
						// two copies.
						if(this.listView.getFooterViewsCount() > 0)
						{
							this.listView.removeFooterView(this.footerView);
						}
						// The footer is only re-added when strictly below the limit, so exactly
						// 1000 of 1000 leaves the list with no footer.
						if(this.itemCount < this.maxItems)
						{
							this.loadMoreButton.setText("点击此处查看更多");
							this.progressBar.setVisibility(View.GONE);
							this.loadMoreButton.setOnClickListener(new LoadMoreListener(this));
							this.listView.addFooterView(this.footerView);
						}
						// The adapter gets both the raw feed items and the list that buildItemList
						// derives from them; handleFeedResult later appends pairs of the same
						// form.
						List itemList = ResourceHelper.buildItemList(
								this.feedData.getItems());
						
						this.adapter = new FeedAdapter(activityContext,
						   this.clickType, this.feedData.getItems(), 
						   itemList, this.imageLoader);
						this.listView.setAdapter(this.adapter);
						this.listView.setOnItemClickListener(
								new FeedItemClickListener(this));
					}
				}
				else
				{	
					// Reached when the item list is null or empty; the hint view stays visible
					// behind the toast.
					Toast.makeText(this, "列表为空!请退出重试", 
						Toast.LENGTH_SHORT).show();	
				}
        	}
        }
        else
        {
        	//取网络错误的提示信息
        	this.hintView.setVisibility(View.VISIBLE);
            
            // Only the no-network case changes the hint text and makes it clickable; other
            // failures leave the hint showing its layout text.
            if (this.resHelper.getNetworkType(this.activityContext)
            		.equals("_NO_NETWORK"))
            {
            	this.hintView.setText("\n\n网络未连接\n\n点击屏幕尝试设置网络连接");
            	
            	//设置重连
            	this.hintView.setOnClickListener(new NetworkSettingsClickListener(this));
            }
        }
    }
    
    /**
     * 在下载结束后，更新为最新的信息
     * @param result 下载的结果
     */
    public static void handleFeedResult(UGSpeicalActivity host, String result)
    {
    	//如果数据成功填充内存
        if (result.equals("succ"))
        {        		
        	// On success the footer button returns to its idle text and the spinner is hidden
        	// before the counts are updated.
        	host.loadMoreButton.setText("点击此处查看更多");
        	host.progressBar.setVisibility(View.GONE);
        	
        	// pendingFeed must be set before a "succ" result, because this branch reads it without
        	// a null check.
        	if (host.pendingFeed.getItems() != null)
        		host.itemCount += host.pendingFeed.getItems().size();
        	// Example: itemCount 990 plus a page of 20 gives 1010, which is at least 1000, so the
        	// footer is removed.
        	if(host.itemCount >= host.maxItems)
        	    host.listView.removeFooterView(host.footerView);
        	
        	//如果列表信息不为空
            if (host.pendingFeed.getItems() != null
            		&& host.pendingFeed.getItems().size() > 0)
            {
            	List itemList =
            		ResourceHelper
            		    .buildItemList(host.pendingFeed.getItems());
                
            	// The items are appended to the adapter that onFeedLoaded created, so that adapter
            	// must already exist.
            	host.adapter.addItems(host.pendingFeed.getItems(), itemList);
            }
            else
            {
        		//如果信息为空，去掉底部的布局
            	host.listView.removeFooterView(host.footerView);
            }
        }
        else if(result.equals("fail"))
        {
			// A result other than "succ" or "fail" skips both branches, but the adapter refresh
			// and the loadState reset below still run.
			if(host.resHelper.getNetworkType(
				host.activityContext).equals("_NO_NETWORK"))
			{			
			   //重新设置加载更多的按钮
	    	   host.loadMoreButton.setText("网络未连接,点击此处设置网络连接");
	    	   host.progressBar.setVisibility(View.GONE);
	    	   //添加重连按钮
	    	   host.footerView.setOnClickListener(new LoadMoreListener(host));						
			}
			else
			{
				// Both this error code and the next one produce the same message; any other code,
				// or a null pendingFeed, gets the generic message.
				if (host.pendingFeed != null
						&& host.pendingFeed.getErrorCode().equals("101001"))
				{
					//服务器繁忙，需要稍后重试
					host.loadMoreButton.setText("服务器网络繁忙,请稍后再试");
					host.progressBar.setVisibility(View.GONE);
				}
				else if (host.pendingFeed != null
						&& host.pendingFeed.getErrorCode().equals("201001"))
				{
					//服务器繁忙，需要稍后重试
					host.loadMoreButton.setText("服务器网络繁忙,请稍后再试");
					host.progressBar.setVisibility(View.GONE);
				}
				else
				{	
					//加载发生其它错误
					host.loadMoreButton.setText("当前加载不给力,请稍后再试");
					host.progressBar.setVisibility(View.GONE);
				}
			}
        	
        }
        
        // This runs for every result, so adapter must not be null even after a failed load.
        host.adapter.notifyDataSetChanged();
        
        //重置标尾状态
		host.handler.postDelayed(new ResetLoadingTask(host), 500L);
        
        //改为列表加载状态为结束
        host.loadState = 1;
    }
	
    /**
     * loadState is set to 0 before the thread starts, and handleFeedResult sets it back to 1;
     * getLoadState lets other classes read it.
     */
    public static void startLoadMore(UGSpeicalActivity host)
    {
        host.loadState = 0;
		//开启分页加载线程
		new SpecialLoadMoreThread(host).start();
    }

	public static Activity getActivityContext(UGSpeicalActivity host) {
		return host.activityContext;
	}

	public static int loadSavedLike(UGSpeicalActivity host) {
		return host.getSavedLike();
	}

	public static LinearLayout getLikeLayout(UGSpeicalActivity host) {
		return host.likeLayout;
	}

	public static int getKeyId(UGSpeicalActivity host) {
		return host.keyId;
	}

	public static Handler getHandler(UGSpeicalActivity host) {
		return host.handler;
	}

	public static FeedData getFeedData(UGSpeicalActivity host) {
		return host.feedData;
	}

	public static int getOffset(UGSpeicalActivity host) {
		return host.offset;
	}

	public static ActionRecorder getRecordHelper(UGSpeicalActivity host) {
		return host.recordHelper;
	}

	public static DetailStateHelper getStatHelper(UGSpeicalActivity host) {
		return host.statHelper;
	}

	public static FeedAdapter getAdapter(UGSpeicalActivity host) {
		return host.adapter;
	}

	public static String getClickType(UGSpeicalActivity host) {
		return host.clickType;
	}

	public static ResourceHelper getResHelper(UGSpeicalActivity host) {
		return host.resHelper;
	}

	public static String getRecomId(UGSpeicalActivity host) {
		return host.recomId;
	}

	public static ImageLoader getImageLoader(UGSpeicalActivity host) {
		return host.imageLoader;
	}

	public static ListView getListView(UGSpeicalActivity host) {
		return host.listView;
	}

	public static int getCurrentAction(UGSpeicalActivity host) {
		return host.currentAction;
	}

	public static int getLoadState(UGSpeicalActivity host) {
		return host.loadState;
	}

	public static int getLikeCount(UGSpeicalActivity host) {
		return host.likeCount;
	}

	public static int getDislikeCount(UGSpeicalActivity host) {
		return host.dislikeCount;
	}

	public static TextView getLikeText(UGSpeicalActivity host) {
		return host.likeText;
	}

	public static TextView getDislikeText(UGSpeicalActivity host) {
		return host.dislikeText;
	}

	public static ImageView getLikeIcon(UGSpeicalActivity host) {
		return host.likeIcon;
	}

	public static ImageView getDislikeIcon(UGSpeicalActivity host) {
		return host.dislikeIcon;
	}

	public static Button getLoadMoreButton(UGSpeicalActivity host) {
		return host.loadMoreButton;
	}

	public static ProgressBar getProgressBar(UGSpeicalActivity host) {
		return host.progressBar;
	}

	/**
	 * Returns the value just assigned, as the other setters here do.
	 */
	public static int setOffset(UGSpeicalActivity host, int offset) {
		return host.offset = offset;
	}

	public static FeedData setFeedData(UGSpeicalActivity host,
			FeedData feedData) {
		return host.feedData = feedData;
	}

	public static int setCurrentAction(UGSpeicalActivity host, int currentAction) {
		return host.currentAction = currentAction;
	}

	/**
	 * Must be called before handleFeedResult, which reads pendingFeed.
	 */
	public static FeedData setPendingFeed(UGSpeicalActivity host,
			FeedData pendingFeed) {
		return host.pendingFeed = pendingFeed;
	}

	public static int getItemCount(UGSpeicalActivity host) {
		return host.itemCount;
	}

	/**
	 * This is a post-decrement, so it returns the old value: an offset of 3 returns 3 and leaves
	 * 2.
	 */
	public static int decrementOffset(UGSpeicalActivity host) {
		return host.offset--;
	}

	public static TextView getHintView(UGSpeicalActivity host) {
		return host.hintView;
	}

	/**
	 * 1000 unless the feed gave a numeric maximum.
	 */
	public static int getMaxItems(UGSpeicalActivity host) {
		return host.maxItems;
	}

}
