/*
 * Shows a list of recommended ads from the "ResponseADs" intent extra, with a left and a right
 * button. Each way of closing starts ReportThread with an action code: 1 for the right button, 2
 * for the left, and 3 for the back key or a return for request code 0. The right button also runs
 * every ad item whose type is neither 205 nor 206, reports types 204 and 200 with "307", and
 * records each ad it runs. adItems is not filled here; other classes set it through setAdItems.
 */
package com.ralrino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.ralrino.v30.ActionRecorder;
import com.ralrino.v30.AdInfo;
import com.ralrino.v30.AdItem;
import com.ralrino.v30.ImageLoader;
import com.ralrino.v30.RecomItemClickListener;
import com.ralrino.v30.RecomListAdapter;
import com.ralrino.v30.ReportThread;
import com.ralrino.v30.ResourceHelper;

import java.util.List;

/**
 * 本类负责实现服务器广告推荐功能<br>
 *
 */
public class UGTodayRecomActivity extends Activity implements View.OnClickListener 
{
	private RecomListAdapter adapter;
	
	//布局文件中的控件	
	private ListView listView; 
	private Button leftButton, rightButton;
	
	/**
	 * The two lists are read at the same index in onClick, so item i of adItems must match ad i of
	 * responseAds.
	 */
	private List responseAds, adItems;
	
	private ResourceHelper resHelper = ResourceHelper.getInstance();
	
	private View rootView;
	
	private ImageLoader imageLoader;
	
	private ActionRecorder recordHelper;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 0 is handled; it reports action 3 and closes, like the back key.
		switch(requestCode) 
		{
		case 0:
			this.startReport(3);
			this.finish();
			break;
		}
	}

	@Override
	public void onClick(View view) 
	{
		//如果是点击左侧按钮
		if (view.getId() == this.leftButton.getId())
		{	
			this.startReport(2);
		}
		else if (view.getId() == this.rightButton.getId())
		{
			//上报右侧按钮
			this.startReport(1);
			
			//如果有广告
			if (this.adapter != null
					&& this.adItems.size() != 0)
			{
				//遍历广告列表
		    	for (int i = 0; i < this.adItems.size(); i++)
		    	{
		    		// Items of type 205 or 206 are skipped: they are not run, reported or
		    		// recorded.
		    		if (((AdItem) this.adItems.get(i)).type != 205 &&
		    				((AdItem) this.adItems.get(i)).type != 206)
		    		{
			    		AdItem item = (AdItem) this.adItems.get(i);
			    		item.performAction(this);
			    		AdInfo info = (AdInfo) this.responseAds.get(i);
			    		
			    		//按广告类型上报
			    		if (((AdItem) this.adItems.get(i)).type == 204)
		    			{
			    			ResourceHelper.getInstance().reportOfferAd(info, "307",
			    					"307",
			    					this);
		    			}
			    		else if (((AdItem) this.adItems.get(i)).type == 200)
		    			{
			    			ResourceHelper.getInstance().reportDownloadAd(info, "307",
			    					"307",
			    					this);
		    			}
			    		//记录该广告
		    			this.recordHelper.recordAd(info);
		    		}
		    	}
			}
		}
		else
		{
			// Clicks from any other view return here, so the screen stays open.
			return;
		}
		
		//关闭弹窗
		this.finish();
	}
	
	/**
	 * 上报广告行为信息<br>
	 * @param action 广告行为
	 */
	private void startReport(int action)
	{
		new ReportThread(this, action).start();
	}

	@Override
	protected void onCreate(Bundle savedState) 
	{
		// The title bar is removed before super.onCreate and before setContentView, because a
		// window feature must be requested before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedState);
		
		//初始化imageLoader
		this.imageLoader = new ImageLoader(this);
		this.recordHelper = new ActionRecorder(this);
		
		//加载布局
		this.setContentView
			(this.resHelper.inflate(this, "ux_game_todayrecom"));
		
		this.rootView = this.getWindow().getDecorView();
		this.leftButton =
		      (Button) this.resHelper.findView(this, "ux_game_bt_left", this.rootView);
		
		this.rightButton =
			  (Button) this.resHelper.findView(this, "ux_game_bt_right", this.rootView);
		this.leftButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		
		//加载listview
		this.listView = 
			(ListView) this.resHelper.findView(this, "listview", this.rootView);	
		
		//将信息列表传至适配器中
		this.responseAds = (List) 
		        this.getIntent().getSerializableExtra("ResponseADs");
		
		// The activity is passed as the first and third arguments, and the adapter gets the same
		// responseAds list that onClick reads.
		this.adapter = new RecomListAdapter(this, this.responseAds, this);
		
		//设置ListView适配器
		this.listView.setAdapter(adapter);
		
		//设置列表项单击监听器
		this.listView.setOnItemClickListener(new RecomItemClickListener(this));
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.startReport(3);
			this.finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public static ResourceHelper getResHelper(UGTodayRecomActivity host) {
		return host.resHelper;
	}

	public static List setAdItems(UGTodayRecomActivity host, List adItems) {
		return host.adItems = adItems;
	}

	public static ImageLoader getImageLoader(UGTodayRecomActivity host) {
		return host.imageLoader;
	}

	public static List getAdItems(UGTodayRecomActivity host) {
		return host.adItems;
	}

}
