/*
 * Runs the "me" tab: it inflates the layout, wires every row to one click handler, and shows or
 * hides rows based on URLs stored through SpUtil. It also keeps two red dots (messages and
 * sign-in) and the main activity's indicator badge in step. These share the SpUtil flags
 * JKEY_BOTTOM_SIGN, jkey_show_message_me and Jkey_Show_message_bounced, along with
 * MessageCache.messages. MessageLoadTask loads cached messages off the UI thread, then either
 * shows a bulletin popup or asks CallApi for notices. onActivityCreated must run first, because it
 * assigns the view fields that the later callbacks dereference.
 */
package com.dorlevel.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorlevel.me.CzAboutActivity;
import com.dorlevel.me.CzBalanceActivity;
import com.dorlevel.me.CzDisplayPhonoActivity;
import com.dorlevel.me.CzUserDataActivity;
import com.dorlevel.netPhone.CzMainActivity;
import com.dorlevel.widgets.RoundCornersImageView;
import com.gl.v100.AppConfig;
import com.gl.v100.AppUtil;
import com.gl.v100.AvatarUtil;
import com.gl.v100.CallApi;
import com.gl.v100.CommonUtil;
import com.gl.v100.DensityUtil;
import com.gl.v100.DrawableUtil;
import com.gl.v100.JsonUtil;
import com.gl.v100.MeFragmentHandler;
import com.gl.v100.MessageCache;
import com.gl.v100.MessageContent;
import com.gl.v100.MessageInfo;
import com.gl.v100.SpUtil;
import com.gl.v100.WebUtil;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implementing OnClickListener lets the single onClick method dispatch on view id for all rows
 * registered in initViews.
 */
public class CzMeFragment extends CzBaseFragment implements View.OnClickListener{
	
	private  RoundCornersImageView userImage;
	private TextView userName;
	private RelativeLayout  informationLayout;
	private RelativeLayout  balanceLayout;
	private RelativeLayout  helpLayout;
	private RelativeLayout  setLayout;
	private RelativeLayout  rechargeLayout;
	private RelativeLayout  trafficLayout;//流量
	private RelativeLayout  loveLayout;
	private RelativeLayout  gameLayout;  //游戏中心
	private RelativeLayout messageLayout;  //消息中心	
	private ImageView messageRedHat;
	private RelativeLayout  openToShowLayout;
	private RelativeLayout signinLayout;
	private RelativeLayout integralLayout;
	private CzMainActivity mainActivity ;
	private ImageView userGotoImage;
	private ImageView signinRedHat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The view is inflated without a parent, so the root's layout params from the XML are not
		// applied against the container.
		return inflater.inflate(R.layout.cz_me_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The top spacer view is shown only on API 21 and later, and is removed from layout below
		// that.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			getView().findViewById(R.id.me_top_v).setVisibility(View.VISIBLE);
		}else{
			getView().findViewById(R.id.me_top_v).setVisibility(View.GONE);
		}
		// Read once per activity creation, so a newly stored pattern affects
		// shouldShowMessageDialog only after this runs again.
		messagePattern =SpUtil.getString(activity, "MESSAGE_PATTERN_BOX");
		mainActivity = (CzMainActivity) getActivity();
		// initViews must come before refreshVisibility, which uses messageRedHat, signinRedHat and
		// the row fields assigned there.
		initViews();
		refreshVisibility();
	}
	
	/**
	 * Derives both red dots, the sign-in, game and integral row visibility, and the main indicator
	 * badge from stored preferences.
	 */
	private void refreshVisibility() {
		boolean isBottomSign = SpUtil.getBoolean(getActivity(),"JKEY_BOTTOM_SIGN",false);
		// The message dot needs both the stored flag and a non-empty cache; for example, flag true
		// with zero cached messages keeps it hidden.
		boolean showMeRedHat = SpUtil.getBoolean(getActivity(), "jkey_show_message_me", false) && MessageCache.messages.size() > 0;
		if(showMeRedHat){
			messageRedHat.setVisibility(View.VISIBLE);
		}else{
			messageRedHat.setVisibility(View.GONE);
		}
		if(isBottomSign){
			signinRedHat.setVisibility(View.VISIBLE);
		}else{
			signinRedHat.setVisibility(View.GONE);
		}
		String signUrl = SpUtil.getString(activity,"JKEY_SIGNIN_URL");
		String gameUrl = SpUtil.getString(activity,"game_center_url");
		String integralUrl = SpUtil.getString(activity,"JKEY_INTEGRAL_PARADISE");
		// A stored URL shorter than 5 characters counts as absent; an empty string (length 0)
		// hides the row and also clears the sign-in flag.
		if(signUrl.length()<5){
			SpUtil.putBoolean(activity, "JKEY_BOTTOM_SIGN", false);
			signinLayout.setVisibility(View.GONE);
		}else{
			signinLayout.setVisibility(View.VISIBLE);
		}
	     if(gameUrl.length()<5){
	    	 gameLayout.setVisibility(View.GONE);
		}else{
			gameLayout.setVisibility(View.VISIBLE);
		}
	     if(integralUrl.length()<5){
	    	 integralLayout.setVisibility(View.GONE);
		}else{
			integralLayout.setVisibility(View.VISIBLE);
		}
	     // Re-read after the write at 106, so a missing sign-in URL always yields false here.
	     boolean isSignin = SpUtil.getBoolean(activity, "JKEY_BOTTOM_SIGN", false);
         String flagText = SpUtil.getString(activity, "JKEY_SIGNIN_FLAG_TEXT");
         boolean showSigninFlag = SpUtil.getBoolean(activity, "JKEY_SIGNIN_FLAG", false);

         //签到提示优先，否则按消息状态显示红点
         if(isSignin && showSigninFlag){
         	mainActivity.indicator.isShowMeRedHot(isSignin,flagText);
         }else{
         	mainActivity.indicator.isShowMeRedHot(showMeRedHat,"");
         }
	}
	private void initViews() {
		informationLayout = (RelativeLayout) getView().findViewById(R.id.me_information_layout);
		balanceLayout = (RelativeLayout) getView().findViewById(R.id.me_balance_layout);
		helpLayout = (RelativeLayout) getView().findViewById(R.id.me_help_layout);
		setLayout = (RelativeLayout) getView().findViewById(R.id.me_set_layout);
		userName = (TextView) getView().findViewById(R.id.me_uesr_name);
		openToShowLayout = (RelativeLayout) getView().findViewById(R.id.me_open_toshow);
		userImage = (RoundCornersImageView) getView().findViewById(R.id.me_user_img);
		rechargeLayout = (RelativeLayout) getView().findViewById(R.id.me_rechage_layout);
		loveLayout = (RelativeLayout) getView().findViewById(R.id.me_love_layout);
		gameLayout = (RelativeLayout) getView().findViewById(R.id.me_game_layout);
		trafficLayout = (RelativeLayout) getView().findViewById(R.id.me_traffic_layout);
		signinLayout = (RelativeLayout) getView().findViewById(R.id.me_signin_ll);
		signinRedHat = (ImageView) getView().findViewById(R.id.me_signin_redhat);
		integralLayout = (RelativeLayout) getView().findViewById(R.id.me_integral_layout);
		gameTitle = (TextView) getView().findViewById(R.id.me_game_title);
		
		messageRedHat = (ImageView) getView().findViewById(R.id.me_redhat);
		messageLayout = (RelativeLayout) getView().findViewById(R.id.me_msg_ll);
		userGotoImage = (ImageView) getView().findViewById(R.id.me_user_goto);
		userGotoImage.setImageDrawable(DrawableUtil.tintDrawable(activity, R.drawable.go_to_img, R.color.white));
		informationLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		openToShowLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		loveLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		trafficLayout.setOnClickListener(this);
		signinLayout.setOnClickListener(this);
		integralLayout.setOnClickListener(this);
		getView().findViewById(R.id.me_test_layout).setOnClickListener(this);
		
	}
	/**
	 * Created at field initialisation with this fragment, so it exists before refreshMessages or
	 * MessageCache.load hand it on to deliver results.
	 */
	Handler handler = new MeFragmentHandler(this);
	private String messagePattern;
	private TextView gameTitle;
	
	
	/**
	 * Results are not returned here; CallApi posts them to handler.
	 */
	public void refreshMessages() {
		CallApi.getInstance(activity).requestMessages(handler);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This check uses a threshold of 10 characters, so a 7-character game URL is shown by
		// refreshVisibility but hidden here.
		if(SpUtil.getString(activity, "JKEY_LOVE_URL").length()<10){
			loveLayout.setVisibility(View.GONE);
		}else{
			loveLayout.setVisibility(View.VISIBLE);
		}
		String gameUrl = SpUtil.getString(activity, "game_center_url");
		if(gameUrl.length()<10){
			gameLayout.setVisibility(View.GONE);
		}else{
			// Strips the "wap?param=" marker and parses the remainder as JSON for the title; for
			// example, wap?param={"title":"A"} becomes {"title":"A"}. A parse failure is only
			// printed, and the row is still shown with its previous text.
			String url = gameUrl.replace("wap?param=", "");
			try {
				JSONObject json = new JSONObject(url);
				String title = JsonUtil.getString(json, "title");
				gameTitle.setText(title);
			} catch (Exception e) {
				e.printStackTrace();
			}
			gameLayout.setVisibility(View.VISIBLE);
		}
	}
	private TextView trafficInfo;
	/**
	 * The text view is looked up lazily on first call, so getView() must be non-null at that
	 * point.
	 */
	public void setTrafficText(boolean isTrafficOpened) {
		if (trafficInfo == null) {
			trafficInfo = ((TextView) getView().findViewById(R.id.traffic_info));
		}
		if (isTrafficOpened) {
			trafficInfo.setText("已开通");
		} else {
			trafficInfo.setText("未开通");
		}
	}
	@Override
	public void onClick(View v) {
		// One Intent is created per click and used by whichever case launches an activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.me_information_layout:
			intent.setClass(getActivity(), CzUserDataActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.me_balance_layout:
			MobclickAgent.onEvent(activity, "Acc_Balance");
			intent.setClass(getActivity(), CzBalanceActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.me_help_layout:
			MobclickAgent.onEvent(activity, "Me_HelpFeed");
			FeedbackAPI.openFeedbackActivity();
			break;
		case R.id.me_about_layout:
			MobclickAgent.onEvent(activity, "Me_About");
			intent.setClass(getActivity(), CzAboutActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.me_open_toshow:
			MobclickAgent.onEvent(activity, "Me_ToShow");
			intent.setClass(getActivity(), CzDisplayPhonoActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.me_rechage_layout:
			// The code strings are interpreted inside AppUtil.openLink.
			AppUtil.openLink(activity, "2000", null);
			break;
		case R.id.me_set_layout:
			AppUtil.openLink(activity, "3011", null);
			break;
		case R.id.me_love_layout:
			MobclickAgent.onEvent(activity, "Czme_love");
			// Each web row opens AppConfig.urlPrefix followed by the stored value for its key.
			WebUtil.openUrl(AppConfig.urlPrefix+SpUtil.getString(activity, "JKEY_LOVE_URL"), activity, 0, null);
			break;
		case R.id.me_game_layout:
			MobclickAgent.onEvent(activity, "Czme_game");
			WebUtil.openUrl(AppConfig.urlPrefix+SpUtil.getString(activity, "game_center_url"), activity, 0, null);
			break;
		case R.id.me_traffic_layout:
			MobclickAgent.onEvent(activity, "Czme_traffic");
			WebUtil.openUrl(AppConfig.urlPrefix+SpUtil.getString(activity, "JKEY_TRAFFIC_INFO"), activity, 0, null);
			break;
		case R.id.me_msg_ll:
			MobclickAgent.onEvent(activity, "Czme_Message");
			// The message flag is cleared before the badge update, so the badge then reflects only
			// the sign-in flag.
			SpUtil.putBoolean(getActivity(), "jkey_show_message_me", false);
			messageRedHat.setVisibility(View.GONE);
			AppUtil.openLink(activity, "4002", null);
            boolean isBottomSign = SpUtil.getBoolean(getActivity(), "JKEY_BOTTOM_SIGN",false);
            mainActivity.indicator.isShowMeRedHot(isBottomSign,"");
			break;
		
		case R.id.me_signin_ll:
			MobclickAgent.onEvent(activity, "Czme_Signin");
            WebUtil.openUrl(AppConfig.urlPrefix+SpUtil.getString(activity, "JKEY_SIGNIN_URL"),activity,0,null);
            // After sign-in, the badge falls back to the stored message flag alone, without
            // checking whether the cache has messages.
            signinRedHat.setVisibility(View.GONE);
            SpUtil.putBoolean(getActivity(), "JKEY_BOTTOM_SIGN", false);
            boolean showRedHat = SpUtil.getBoolean(getActivity(), "jkey_show_message_me", false);//是否展示消息红点
            mainActivity.indicator.isShowMeRedHot(showRedHat,"");
            break;
		
		case R.id.me_integral_layout:
			MobclickAgent.onEvent(activity, "Czme_Integral");
            WebUtil.openUrl(AppConfig.urlPrefix+SpUtil.getString(activity, "JKEY_INTEGRAL_PARADISE"),activity,0,null);
            break;		
		case R.id.me_test_layout:
            WebUtil.openUrl("http://test.example","测试",mainActivity,null);
            break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		Bitmap bitmap = null;
		try {
			 // Any failure while loading leaves bitmap null, which selects the default background
			 // below.
			 bitmap = AvatarUtil.loadBitmap(activity, AvatarUtil.getAvatarPath(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			// A 30dp corner radius, converted to pixels, makes the avatar round.
			float radius = DensityUtil.dip2px(activity, 30.0F);
			userImage.setRadius(radius, radius);
			userImage.setImageBitmap(bitmap);
		} else {
			userImage.setBackgroundResource(R.drawable.call_user_img);
		}

		String tempUserName =SpUtil.getString(activity, "JKEY_USER_NAME");
		// Falls back to the user_no_tv string when the stored name is null or empty.
		userName.setText(TextUtils.isEmpty(tempUserName) ? AppConfig.appContext.getString(R.string.user_no_tv) : tempUserName);
		
		boolean isBottomSign = SpUtil.getBoolean(getActivity(), "JKEY_BOTTOM_SIGN",false);
		boolean showRedHat = SpUtil.getBoolean(getActivity(), "jkey_show_message_me", false);//是否展示消息红点

		// While the sign-in flag is set, the badge is left as it was; only the message state
		// updates it otherwise.
		if(isBottomSign){
			signinRedHat.setVisibility(View.VISIBLE);
		}else{
			mainActivity.indicator.isShowMeRedHot(showRedHat,"");
			signinRedHat.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @return 如果弹窗显示了就返回true
	 */

	private boolean showRichMessage(ArrayList<ArrayList<Object>> messages,boolean isNewRichMessage)  throws Exception{
		// Considers only the first entry, which is expected to hold a MessageInfo at index 0 and a
		// list of MessageContent at index 1. It returns true only when the bulletin is actually
		// shown; wrong element types throw ClassCastException to the caller.
		if (messages == null || messages.size() == 0)
			return false;
		CzMainActivity mainActivity = (CzMainActivity) getActivity();
		ArrayList<Object> item = messages.get(0);
		if (item == null)
			return false;
		MessageInfo popBean = (MessageInfo) item.get(0);
		if (popBean == null)
			return false;
		ArrayList<MessageContent> contentList = (ArrayList<MessageContent>) item.get(1);
		if (contentList.size() == 0)
			return false;
		MessageContent contentBean = contentList.get(0);
		// Setting the bounced flag before shouldShowMessageDialog runs lets pattern "1" show this
		// new message once.
		if(isNewRichMessage){
			SpUtil.putBoolean(getActivity(), "Jkey_Show_message_bounced", true);
		}

		if (popBean == null || contentBean == null)
			return false;

		// Both a valid time from CommonUtil and the pattern check must pass before the popup
		// appears.
		boolean isEffectiveMsg = CommonUtil.isValidTime(popBean.getTime());
		
		if (isEffectiveMsg && shouldShowMessageDialog()) {
			mainActivity.showBulletin(contentBean, popBean);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pattern "0" never shows the popup, and "1" shows it once per bounced flag, then consumes the
	 * flag. "-1" always shows it. Any other value, including null, spends a counter: a stored
	 * SHOW_MSG_DIALOG_NUM of 2 allows two popups, then none.
	 */
	private boolean shouldShowMessageDialog() {
		boolean toShow = false;
		if (!"0".equals(messagePattern)) {
			if ("1".equals(messagePattern)) {
				// An absent key defaults to true, so the first check under pattern "1" shows the
				// popup.
				toShow =SpUtil.getBoolean(getActivity(), "Jkey_Show_message_bounced",true);
				SpUtil.putBoolean(getActivity(), "Jkey_Show_message_bounced", false);
			} else if("-1".equals(messagePattern)){
				toShow = true;
			}else {		
				int number = SpUtil.getInt(activity, "SHOW_MSG_DIALOG_NUM");
				if (number > 0) {
					SpUtil.putInt(activity, "SHOW_MSG_DIALOG_NUM",number - 1);
					toShow = true;
				}
			}
		}	
		return toShow;
	}

	/**
	 * isNewRichMessage is read when the task object is constructed, not when it executes.
	 */
	public class MessageLoadTask extends AsyncTask<Void, Void, Object> {
		boolean isNewRichMessage = SpUtil.getBoolean(activity, "kc_is_new_richmessage",false);
		@Override
		protected Object doInBackground(Void... params) {
			return loadMessages(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyMessageState((ArrayList<ArrayList<Object>>) result);
		};

		protected ArrayList<ArrayList<Object>> loadMessages(Void... voids) {
			ArrayList<ArrayList<Object>> menVersityMessages = null;
			// Loads only when the cache is empty; otherwise it returns null, which makes
			// showRichMessage return false and leads to a notice request.
			if (MessageCache.messages.size() == 0) {
				MessageCache.load(activity, handler, MessageCache.messages != null ? MessageCache.messages.size() : 0, 1);
				menVersityMessages = MessageCache.messages;
				// A single null entry discards the whole result by returning null.
				for (int i = 0; i < menVersityMessages.size()
						&& menVersityMessages != null; i++) {
					ArrayList<Object> objectList = menVersityMessages.get(i);
					if (objectList == null) {
						menVersityMessages = null;
						break;
					}
				}
			}
			return menVersityMessages;
		}

		/**
		 * Runs on the UI thread via onPostExecute, so it may touch views and the indicator.
		 */
		protected void applyMessageState(ArrayList<ArrayList<Object>> result) {
			super.onPostExecute(result);
			try {
				// The dot decision uses the shared cache size rather than result, so a null result
				// with a non-empty cache still sets the flags.
				if (isNewRichMessage && MessageCache.messages.size()>0) {
					SpUtil.putBoolean(getActivity(), "Jkey_Show_message_bounced", true);
					SpUtil.putBoolean(getActivity(), "jkey_show_message_me", true);
					messageRedHat.setVisibility(View.VISIBLE);
					//首页显示红点
					boolean isBottomSign = SpUtil.getBoolean(getActivity(), "JKEY_BOTTOM_SIGN",false);
		         	// The badge is changed only when the sign-in flag is unset, keeping the
		         	// sign-in badge in front.
		         	if(!isBottomSign) mainActivity.indicator.isShowMeRedHot(true,"");
				} else {
					SpUtil.putBoolean(getActivity(), "Jkey_Show_message_bounced", false);
					SpUtil.putBoolean(getActivity(), "jkey_show_message_me", false);
					messageRedHat.setVisibility(View.GONE);
					//首页显示红点
					boolean isBottomSign = SpUtil.getBoolean(getActivity(), "JKEY_BOTTOM_SIGN",false);
					if(!isBottomSign) mainActivity.indicator.isShowMeRedHot(false,"");
				}
				// When no popup is shown, notices are requested through the main activity's
				// handler; an exception from showRichMessage skips that request and is only
				// printed.
				if (showRichMessage(result, isNewRichMessage)) { // false不展示消息
				} else {
					CallApi.getInstance(activity).requestNotice(mainActivity.handler);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
