/*
 * Shows the earn-money task page with sign-in text saved in SpUtil and two share entries, both of
 * which open CzInviteActivity. handleBaseMessage handles code 1234 by opening CzDrainageDialog and
 * showing the sign-in result. It handles code 2345 by showing the "reason" extra in a prompt
 * dialog.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.DialogUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;

/**
 * 
 * 任务中赚钱
 * 
 * 
 */
public class CzTaskEarnMoneyActivity extends CzBaseActivity implements View.OnClickListener{
	private TextView signinNoticeView;
	private TextView totalGiveView;
	private TextView signContentView;
	private Button shareButton;
	String signResult = "";
	private RelativeLayout shareLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_task_earnmoney);
		/*
		 * 设置文字
		 */
		mTitleView.setText(mResources.getText(R.string.task_earn));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		mContentLayout.setBackgroundColor(mResources.getColor(R.color.cz_gray));
		
		initViews();
	}
	
	private void initViews(){
		signinNoticeView = (TextView) findViewById(R.id.signin_noticeViewFirst);
		totalGiveView = (TextView) findViewById(R.id.totalGive_dital);
		signContentView =(TextView) findViewById(R.id.SignContentView_First);
		String signHeader=SpUtil.getString(mActivity, "sign_header");
		String signExplain=SpUtil.getString(mActivity, "sign_explain");
		shareLayout= (RelativeLayout) findViewById(R.id.share_to_rl);
		shareButton=(Button) findViewById(R.id.share_to_btn2);
		shareLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// An empty saved header falls back to the default prompt. An empty explanation leaves the
		// layout's own text in place.
		signinNoticeView.setText(TextUtils.isEmpty(signHeader) ? mResources.getString(R.string.everyday_signin_prompt) : signHeader);
		if (!TextUtils.isEmpty(signExplain)){
			signContentView.setText(signExplain);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_rl:
		case R.id.share_to_btn2:
			openActivity(mActivity, CzInviteActivity.class);
			break;
			
		default:
			break;
		}
		
	}
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		Bundle data = msg.getData();
		switch (msg.what) {
		case 1234:
			signResult = data.getString("sign_result");
			Intent intent =new Intent();
			intent.setClass(mActivity, CzDrainageDialog.class);
			startActivity(intent);
			// A result of 2 characters or fewer counts as a failure and shows the error message,
			// e.g. "ok" fails. The total line changes only when its own saved text is longer than
			// 2 characters.
			if (signResult.length() > 2) {
				signinNoticeView.setText(signResult);
				String total_Give = SpUtil.getString(mActivity, "sign_success_header");
				if (total_Give.length() > 2) {
					totalGiveView.setText(total_Give);
				}
			} else {
				signinNoticeView.setText(mResources.getString(R.string.sign_errer_msg));
			}
			// The explanation text is hidden after either outcome.
			signContentView.setVisibility(View.GONE);
			break;
		case 2345:
			DialogUtil.getInstance().showPrompt(this, R.string.prompt, data.getString("reason"));
			break;
		default:
			break;
		}
	}
	
}
