/*
 * Shows the gift screen, with an OnlineLayoutView built from the layout name
 * "ux_game_layout_online" and the code "105" as its content. The shared title bar reads "礼包" and
 * its back row is visible, and the layout view is destroyed after the activity's own onDestroy.
 */
package com.ralrino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrino.activity.base.UGBaseActivity;
import com.ralrino.v30.BackClickListener;
import com.ralrino.v30.OnlineLayoutView;
import com.ralrino.v30.ResourceHelper;

public class UGGiftActivity extends UGBaseActivity
{
	private OnlineLayoutView onlineLayout;
	private TextView gaugeInfoView;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//实例化
		this.onlineLayout = new OnlineLayoutView(this, "ux_game_layout_online", "105");
		this.gaugeInfoView = (TextView) ResourceHelper.getInstance().findView(this, "tv_gauge_info", this.getWindow().getDecorView());
        this.titleView = (TextView) ResourceHelper.getInstance().findView(this, "tv_title", this.getWindow().getDecorView());
        
        //设置标题
        this.titleView.setText("礼包");
        
        LinearLayout backLayout = (LinearLayout) ResourceHelper.getInstance().findView(this, "lay_back", this.getWindow().getDecorView());
        backLayout.setOnClickListener(new BackClickListener(this));
        backLayout.setVisibility(View.VISIBLE);
        // The hint view is hidden before its loading text is set, so that text shows only if
        // something makes the view visible again.
        this.gaugeInfoView.setVisibility(View.GONE);
        this.gaugeInfoView.setText("正在加载...");
        
        setContentView(this.onlineLayout.getContentView());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.onlineLayout.destroy();
	}
}
