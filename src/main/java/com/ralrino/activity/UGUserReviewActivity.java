/*
 * Shows a review form with a star bar, a label that describes the rating, a text box whose hint
 * comes from the "reviewcue" extra, and a send button. Sending disables the button, reads the
 * rating as a whole number of stars, and starts ReviewSubmitThread only when that number is not
 * zero. The static accessors give the thread and ReviewHandler the rating, the ad id, the text box
 * and the button. The back row and the back key both finish with RESULT_CANCELED.
 */
package com.ralrino.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrino.v30.RatingChangeListener;
import com.ralrino.v30.ResourceHelper;
import com.ralrino.v30.ReviewHandler;
import com.ralrino.v30.ReviewSubmitThread;

/**
 * 本类负责实现游戏评论的窗口<br>
 * 这个类只管理本界面的呈现<br>
 * 实质的信息提交操作，由ReviewSubmitThread线程类完成<br>
 *
 */
public class UGUserReviewActivity extends Activity implements 
              View.OnClickListener
{
	/**
	 * Starts at 5, so the form opens at five stars.
	 */
	private int rating = 5;
	private LinearLayout backLayout;
	private Button sendButton;
	private RatingBar ratingBar;
    private TextView ratingLabel;
    private EditText reviewEdit;
	private ResourceHelper resHelper;
	private String adId;
	private String reviewCue;
	
	 /**
     * 消息更新队列
     */
    public Handler handler = new ReviewHandler(this);

    @Override
	public void onClick(View v) 
	{
		if (v.getId() == this.backLayout.getId()) 
		{
			// RESULT_CANCELED is used for both the back row and the back key.
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		} 
		
		//如果用户点击确定按钮
		else if (v.getId() == this.sendButton.getId()) 
		{			
			//禁用此按钮，防止用户快速、连续点击此按钮
			this.sendButton.setEnabled(false);
			
			//取用户给出的星级评价
			this.rating = (int) this.ratingBar.getRating();
			// The cast truncates, so 3.5 stars becomes 3 and 0.5 becomes 0; with 0 nothing is sent
			// and the button stays disabled.
			if (this.rating != 0)
				new ReviewSubmitThread(this).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//取广告标识信息，便于提交到服务端
		this.adId = this.getIntent().getStringExtra("adid");

        this.reviewCue = this.getIntent().getStringExtra("reviewcue");
		
		//加载界面布局 userreviews
		this.resHelper = ResourceHelper.getInstance();
		this.setContentView(
				this.resHelper.inflate(this, "ux_game_userreviews"));
		
		this.backLayout =
				(LinearLayout) this.resHelper
				.findView(
						this, "lay_back",
						this.getWindow().getDecorView());
		
		this.backLayout.setOnClickListener(this);
		this.backLayout.setVisibility(View.VISIBLE);	
		
		//取发送按钮、评价类型（例如不喜欢，必玩等）文字、评价输入文本框
		this.sendButton = 
				(Button) this.resHelper
				.findView(
				      this, "sendup", 
				      this.getWindow().getDecorView());
		
        this.ratingBar =
            (RatingBar) this.resHelper
            .findView(
            	this, "ux_game_userstar",
            	this.getWindow().getDecorView());
        // The change listener is attached later, so this first value does not reach it and the
        // label keeps its layout text.
        this.ratingBar.setRating(this.rating);
        
        this.ratingLabel =
            (TextView) this.resHelper
                .findView(
                	this, "ux_game_review",
                	this.getWindow().getDecorView());
        
        this.reviewEdit = (EditText) this.resHelper
            .findView(
            	this, "ux_game_edit",
            	this.getWindow().getDecorView());
        
        // Without the "reviewcue" extra this is null and the box shows no hint.
        this.reviewEdit.setHint(this.reviewCue);
        
        this.sendButton.setOnClickListener(this);
        
        //设置评价的星级评论
        this.ratingBar.setOnRatingBarChangeListener
			(new RatingChangeListener(this));
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public static int getRating(UGUserReviewActivity host) {
		return host.rating;
	}
	
	/**
	 * 设置要评论的星级
	 * @return 要评论的星级
	 */
	public static int setRating(UGUserReviewActivity host, int rating) {
		// Returns the value just assigned.
		return host.rating = rating;
	}

	public static String getAdId(UGUserReviewActivity host) {
		return host.adId;
	}

	public static void showRatingLabel(UGUserReviewActivity host,
			int rating) 
	{
		// Ratings 0 and 1 share the same text; any value outside 0 to 5 leaves the label
		// unchanged.
		switch(rating)
		{
		case 0:
			host.ratingLabel.setText("不喜欢");
			break;
		case 1:
			host.ratingLabel.setText("不喜欢");
			break;
		case 2:
			host.ratingLabel.setText("还行");
			break;
		case 3:
			host.ratingLabel.setText("推荐");
			break;
		case 4:
			host.ratingLabel.setText("力荐");
			break;
		case 5:
			host.ratingLabel.setText("必玩");
			break;
		default:
			break;
		}
	}

	public static EditText getReviewEdit(UGUserReviewActivity host) {
		return host.reviewEdit;
	}

	public static Button getSendButton(UGUserReviewActivity host) {
		return host.sendButton;
	}
}
