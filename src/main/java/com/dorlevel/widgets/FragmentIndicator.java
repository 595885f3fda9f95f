/*
 * Builds a bottom tab bar from framement_tab_layout. It has five tabs indexed 0 to 4 (dial,
 * contacts, recharge, me and the MIFI tab) plus a call button. A tap on a tab reaches onClick,
 * which logs an analytics event, passes the tab index to the registered OnIndicateListener and
 * then repaints every tab through setIndicator, so one tab shows theme_color and the rest grey.
 * The host can also switch the bar into call mode with isCallShow, put a dot or number badge on
 * the me and found badges, and swap the dial tab's icon, label and rotate animation. Whether the
 * MIFI tab shows depends on the SpUtil key JKEY_MIFI_SHOW, read at construction and again each
 * time call mode ends.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.netPhone.CzMainActivity;
import com.gl.v100.DrawableUtil;
import com.gl.v100.SpUtil;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener  {

	private Context mContext;
	private OnIndicateListener mOnIndicateListener;
	private RelativeLayout cz_tp_dial;
	private LinearLayout callBtn;
	private TextView vs_recharge_tv,vsMeRedText,vsFoundRedText;
	private RelativeLayout tp_reg_layout,tp_me_layout,cz_tp_contact,tp_mifi_layout;//MIFI
	private ImageView vs_keyborad_imagview, vs_contact_imagview,meRedImg,foundRedImg;	
	private ImageView vs_recharge_imagview, vs_me_imagview,vs_mifi_imagview;//MIFI
	private TextView vs_keyborad_tv, vs_contact_tv;
	private Animation animDown = null;
	private Animation animUp = null;
	private TextView vs_me_tv,vs_mifi_tv;//MIFI
	/**
	 * Set only by isCallShow, so it holds the argument of the last isCallShow call, and false
	 * before any call.
	 */
	public boolean isCall = false;//APP内是否显示通话中
	static TextView vs_mms_unread;
	/**
	 * True only when the stored JKEY_MIFI_SHOW value equals "yes" exactly (case-sensitive);
	 * refreshed whenever call mode is turned off.
	 */
	private boolean isMifiShow = false;//是否显示MIFI
	private FragmentIndicator(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	/**
	 * 加载视图填充指示器layout文件
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// attachToRoot is true, so the inflated tab views become children of this LinearLayout and
		// the findViewById calls below resolve against them.
		LayoutInflater.from(context).inflate(R.layout.framement_tab_layout,
				FragmentIndicator.this, true);
		cz_tp_dial = (RelativeLayout) findViewById(R.id.cz_tp_dial);
		vs_keyborad_imagview = (ImageView) findViewById(R.id.vs_keyborad_imagview);
		vs_keyborad_tv = (TextView) findViewById(R.id.vs_keyborad_tv);
		cz_tp_contact = (RelativeLayout) findViewById(R.id.cz_tp_contact);
		vs_contact_imagview = (ImageView) findViewById(R.id.vs_contact_imagview);
		vs_contact_tv = (TextView) findViewById(R.id.vs_contact_tv);
		tp_reg_layout = (RelativeLayout) findViewById(R.id.cz_tp_recharge);
		vs_recharge_imagview = (ImageView) findViewById(R.id.vs_recharge_imagview);
		vs_recharge_tv = (TextView) findViewById(R.id.vs_found_tv);
		tp_me_layout = (RelativeLayout) findViewById(R.id.cz_tp_me);
		vs_me_imagview = (ImageView) findViewById(R.id.vs_me_imagview);
		vs_me_tv = (TextView) findViewById(R.id.vs_me_tv);
		meRedImg = (ImageView)findViewById(R.id.me_red_img);
		vsMeRedText=(TextView) findViewById(R.id.vs_me_red_text);
		callBtn = (LinearLayout) findViewById(R.id.btn_bottom_call);
		vsFoundRedText=(TextView) findViewById(R.id.vs_found_red_text);
		foundRedImg=(ImageView)findViewById(R.id.found_red_img);
		tp_mifi_layout = (RelativeLayout) findViewById(R.id.cz_tp_indiana);
		vs_mifi_imagview = (ImageView) findViewById(R.id.vs_mifi_imagview);
		vs_mifi_tv = (TextView) findViewById(R.id.vs_mifi_tv);
		// The MIFI tab's title comes from stored preferences rather than from a string resource.
		vs_mifi_tv.setText(SpUtil.getString(mContext, "JKEY_MIFI_TITLE"));
		isMifiShow = SpUtil.getString(mContext, "JKEY_MIFI_SHOW").equals("yes");
		if (isMifiShow) {
			// GONE rather than INVISIBLE, so a hidden MIFI tab takes no layout space.
			tp_mifi_layout.setVisibility(View.VISIBLE);
		}else {
			tp_mifi_layout.setVisibility(View.GONE);
		}
		// All tabs and the call button share this view's onClick, which tells them apart by view
		// id.
		cz_tp_dial.setOnClickListener(this);
		cz_tp_contact.setOnClickListener(this);
		tp_reg_layout.setOnClickListener(this);
		tp_me_layout.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		tp_mifi_layout.setOnClickListener(this);
		
		//旋转缩小动画
		animDown = AnimationUtils.loadAnimation(mContext, R.anim.call_tab_logo_anim_down);
		LinearInterpolator linear = new LinearInterpolator();
		animDown.setInterpolator(linear);
		// Keeps the icon in its end pose after the animation finishes; setIndicator calls
		// clearAnimation on any other tab to drop that held pose.
		animDown.setFillAfter(true);
		//旋转放大动画
		animUp = AnimationUtils.loadAnimation(mContext, R.anim.call_tab_logo_anim_up);
		linear = new LinearInterpolator();
		animUp.setInterpolator(linear);
		animUp.setFillAfter(true);
	}
	
	/**
	 * 是否显示通话中界面
	 * @param isPlay
	 */
	public void isCallShow(boolean isPlay) {
		// Call mode replaces the recharge and MIFI tabs with the call button; the me tab's
		// visibility is left as it was.
		if (isPlay) {
			callBtn.setVisibility(View.VISIBLE);
			tp_reg_layout.setVisibility(View.GONE);
			tp_mifi_layout.setVisibility(View.GONE);
			isCall = true;//是否显示通话中
		}else {
			// Leaving call mode restores recharge and me, and re-reads JKEY_MIFI_SHOW so a changed
			// setting applies without rebuilding the bar.
			callBtn.setVisibility(View.GONE);
			tp_reg_layout.setVisibility(View.VISIBLE);
			tp_me_layout.setVisibility(View.VISIBLE);
			isMifiShow = SpUtil.getString(mContext, "JKEY_MIFI_SHOW").equals("yes");
			if (isMifiShow) {
				tp_mifi_layout.setVisibility(View.VISIBLE);
			}else {
				tp_mifi_layout.setVisibility(View.GONE);
			}
			isCall = false;
		}
	}
	/**
	 * 设置是否红点展示
	 * @param isShow
	 * @param num
	 */
	public void isShowMeRedHot(boolean isShow,String num){
		if(isShow){
			// num is trimmed, so it must be non-null when isShow is true. Blank or whitespace-only
			// text shows the plain dot; other text shows the number inside me_red_textll. Example:
			// (true, "3") shows "3", while (true, " ") shows only the dot.
			if(TextUtils.isEmpty(num.trim())){
				meRedImg.setVisibility(View.VISIBLE);
				vsMeRedText.setVisibility(View.GONE);	
				findViewById(R.id.me_red_textll).setVisibility(View.GONE);
			}else{
				meRedImg.setVisibility(View.GONE);				
				vsMeRedText.setVisibility(View.VISIBLE);
				vsMeRedText.setText(num);
				findViewById(R.id.me_red_textll).setVisibility(View.VISIBLE);
			}
		}else{
			meRedImg.setVisibility(View.GONE);
			vsMeRedText.setVisibility(View.GONE);
			findViewById(R.id.me_red_textll).setVisibility(View.GONE);
		}
	}
	/**
	 * 设置发现是否显示红点
	 * @param isShow
	 * @param num
	 */
	public void isShowFoundRedHot(boolean isShow,String num){
		if(isShow){
			// Same rule as the me badge: a blank num gives the dot, and any other text shows num
			// inside found_red_textll.
			if(TextUtils.isEmpty(num.trim())){
				foundRedImg.setVisibility(View.VISIBLE);
				vsFoundRedText.setVisibility(View.GONE);
				findViewById(R.id.found_red_textll).setVisibility(View.GONE);
			}else{
				foundRedImg.setVisibility(View.GONE);
				vsFoundRedText.setVisibility(View.VISIBLE);
				findViewById(R.id.found_red_textll).setVisibility(View.VISIBLE);
				vsFoundRedText.setText(num);			
			}
		}else{
			foundRedImg.setVisibility(View.GONE);
			vsFoundRedText.setVisibility(View.GONE);
			findViewById(R.id.found_red_textll).setVisibility(View.GONE);
		}
	}
	/**
	 * 改变指示器拨号图标
	 */
	public void setTabImage(boolean isUp) {
		if (isUp) {
			vs_keyborad_imagview.setImageResource(R.drawable.ic_dial_normal);
		}else {
			vs_keyborad_imagview.setImageResource(R.drawable.ic_dial_normal_down);
		}
	}
	
	/**
	 * 改变指示器拨号选中图标
	 */
	public void setTabImageFouse(boolean isUp) {
		if (isUp) {
			// The focused icon is tinted with theme_color through DrawableUtil, matching how
			// setIndicator marks a selected tab.
			vs_keyborad_imagview.setImageDrawable(DrawableUtil.tintDrawable(getContext(),R.drawable.ic_dial_focused,R.color.theme_color));
		}else {
			vs_keyborad_imagview.setImageDrawable(DrawableUtil.tintDrawable(getContext(),R.drawable.ic_dial_focused_down,R.color.theme_color));
		}
	}

	/**
	 * 改变指示器拨号text
	 */
	public void setTabText(boolean isUp) {
		if (isUp) {
			// isUp true plays the shrink animation with the 拨号 label; false plays the grow
			// animation with 最近通话. Both animations hold their end state on the icon.
			vs_keyborad_imagview.startAnimation(animDown);
			vs_keyborad_tv.setText("拨号");
		}else {
			vs_keyborad_imagview.startAnimation(animUp);
			vs_keyborad_tv.setText("最近通话");
		}
	}
	
	/**
	 * 设置指示器状态
	 * 
	 * @param index
	 */
	public void setIndicator(int index) {
		// The chosen index gets theme_color text and a tinted icon, and every other tab gets
		// text_gray. Indexes outside 0 to 4 change nothing. Example: setIndicator(2) tints
		// ic_recharge_focused and greys the other four tabs.
		switch (index) {
		// This case recolours only the labels and leaves the keypad icon and its animation as they
		// are; those are set through setTabImage, setTabImageFouse and setTabText.
		case 0://拨号
			vs_contact_imagview.setImageResource(R.drawable.ic_contacts_list_normal);
			vs_recharge_imagview.setImageResource(R.drawable.ic_recharge);
			vs_me_imagview.setImageResource(R.drawable.ic_myself_normal);
			vs_keyborad_tv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			vs_contact_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_recharge_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_me_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_mifi_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_mifi_imagview.setImageResource(R.drawable.ic_indiana_normal);
			break;
		case 1://联系人
			// Drops the end pose held by animDown or animUp before the keypad icon is reset to its
			// unfocused down form; cases 2 to 4 do the same.
			vs_keyborad_imagview.clearAnimation();
			vs_keyborad_imagview.setImageResource(R.drawable.ic_dial_normal_down);
			vs_contact_imagview.setImageDrawable(DrawableUtil.tintDrawable(getContext(),R.drawable.ic_contacts_list_normal,R.color.theme_color));
			vs_recharge_imagview.setImageResource(R.drawable.ic_recharge);
			vs_me_imagview.setImageResource(R.drawable.ic_myself_normal);
			vs_keyborad_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_contact_tv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			vs_recharge_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_me_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_mifi_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_mifi_imagview.setImageResource(R.drawable.ic_indiana_normal);
			break;
		case 2://充值
			vs_keyborad_imagview.clearAnimation();
			vs_keyborad_imagview.setImageResource(R.drawable.ic_dial_normal_down);
			vs_contact_imagview.setImageResource(R.drawable.ic_contacts_list_normal);
			vs_recharge_imagview.setImageDrawable(DrawableUtil.tintDrawable(getContext(),R.drawable.ic_recharge_focused,R.color.theme_color));
			vs_me_imagview.setImageResource(R.drawable.ic_myself_normal);
			vs_keyborad_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_contact_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_recharge_tv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			vs_me_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_mifi_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_mifi_imagview.setImageResource(R.drawable.ic_indiana_normal);
			break;
		case 3://"我"
			vs_keyborad_imagview.clearAnimation();
			vs_keyborad_imagview.setImageResource(R.drawable.ic_dial_normal_down);
			vs_contact_imagview.setImageResource(R.drawable.ic_contacts_list_normal);
			vs_recharge_imagview.setImageResource(R.drawable.ic_recharge);
			vs_keyborad_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_contact_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_recharge_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_me_tv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			vs_me_imagview.setImageDrawable(DrawableUtil.tintDrawable(getContext(),R.drawable.ic_myself_focused,R.color.theme_color));
			vs_mifi_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_mifi_imagview.setImageResource(R.drawable.ic_indiana_normal);
			break;
		case 4: //夺宝。MIFI
			vs_keyborad_imagview.clearAnimation();
			vs_keyborad_imagview.setImageResource(R.drawable.ic_dial_normal_down);
			vs_contact_imagview.setImageResource(R.drawable.ic_contacts_list_normal);
			vs_recharge_imagview.setImageResource(R.drawable.ic_recharge);
			vs_keyborad_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_contact_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_recharge_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_me_tv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vs_me_imagview.setImageResource(R.drawable.ic_myself_normal);
			vs_mifi_tv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			vs_mifi_imagview.setImageDrawable(DrawableUtil.tintDrawable(getContext(),R.drawable.ic_indiana_focused,R.color.theme_color));
			break;
		default:
			break;
		}
	}

	/**
	 * which uses the same numbering as setIndicator, 0 to 4; the call button never reaches this
	 * callback.
	 */
	public interface OnIndicateListener {
		public void onIndicate(View v, int which);
	}

	/**
	 * Must be set before any tab is tapped, because onClick calls the listener directly.
	 */
	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Each tab runs in this order: analytics event, listener callback, then highlight.
		// Example: a tap on cz_tp_contact records "ContactClick", calls onIndicate(v, 1), then
		// runs setIndicator(1).
		switch (v.getId()) {
		case R.id.cz_tp_dial:
			MobclickAgent.onEvent(mContext, "DialClick");
			mOnIndicateListener.onIndicate(v, 0);
			setIndicator(0);
			break;
		case R.id.btn_bottom_call:
			// The call button neither notifies the listener nor changes the highlight. It dials
			// only when the context is a CzMainActivity, and that activity's fragments[0] must be
			// a CzDialFragment for the cast to hold.
			if(getContext() instanceof CzMainActivity)
			{
				CzDialFragment dialFragment = (CzDialFragment) ((CzMainActivity)getContext()).fragments[0];
				dialFragment.dialNumber();
			}
			break;
		case R.id.cz_tp_contact:
			MobclickAgent.onEvent(mContext, "ContactClick");
			mOnIndicateListener.onIndicate(v, 1);
			setIndicator(1);
			break;
		case R.id.cz_tp_indiana:
			MobclickAgent.onEvent(mContext, "IndianaClick");
			mOnIndicateListener.onIndicate(v, 4);
			setIndicator(4);				
			break;
		case R.id.cz_tp_recharge:
			MobclickAgent.onEvent(mContext, "RechargeClick");
			mOnIndicateListener.onIndicate(v, 2);
			setIndicator(2);
			break;
		case R.id.cz_tp_me:
			MobclickAgent.onEvent(mContext, "MeClick");
			mOnIndicateListener.onIndicate(v, 3);
			setIndicator(3);
			break;

		default:
			break;
		}
	}
}
