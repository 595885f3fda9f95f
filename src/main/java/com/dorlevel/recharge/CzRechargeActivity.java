/*
 * Runs the recharge screen, which has two tabs: a scrollable list of goods packages and a web shop
 * page. onCreate builds the views and list adapter, asks the server for the goods config through
 * mBaseHandler, and shows any cached goods at once. When message 1234 arrives with flag
 * "action.goodsconfig", the list is rebuilt from the cached JSON and the "more" toggle is shown or
 * hidden. Parsing falls back to AppConfig.defaultGoods when nothing usable is cached. A
 * contact-picker result (request code 1) yields a phone number, which is passed to a JavaScript
 * callback in the web view as an escaped string literal.
 */
package com.dorlevel.recharge;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.RechargeWebView;
import com.gl.v100.AdManager;
import com.gl.v100.AppConfig;
import com.gl.v100.AppUtil;
import com.gl.v100.CallApi;
import com.gl.v100.ClickUtil;
import com.gl.v100.JsonUtil;
import com.gl.v100.LogUtil;
import com.gl.v100.PhoneUtil;
import com.gl.v100.RechargePackage;
import com.gl.v100.RechargePackageAdapter;
import com.gl.v100.RechargePackageComparator;
import com.gl.v100.RechargeTabListener;
import com.gl.v100.SpUtil;
import com.gl.v100.UrlUtil;
import com.gl.v100.WebUtil;
import com.quadalor.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the back icon, the right tab area, the more button and the uu card entry all come to
 * onClick.
 */
public class CzRechargeActivity extends CzBaseActivity implements View.OnClickListener {
 
	/**
	 * Null until loadGoodsList first runs; initListView hands this null to the adapter.
	 */
	private ArrayList<RechargePackage> goodsList = null;
	private ListView packageListView = null;
	private RechargePackageAdapter packageAdapter = null;

	private LinearLayout uuCardLayout; //uu卡入口

	private RadioGroup tabGroup;
	private RadioButton leftRadio, rightRadio ;
	private ImageView leftIcon, rightIcon;
	private RelativeLayout rightLayout;
	private TextView rightText, moreText;

	/**
	 * Static, so these hold the views of the most recently created instance; initViews assigns
	 * them.
	 */
	public static TextView timeText, contentText, tipText;  //left  用户卡信息 和推荐提示
 
	private LinearLayout moreLayout;

	public static RadioButton getRightRadio(CzRechargeActivity czRechargeActivity){
		return czRechargeActivity.rightRadio;
	}
	public RechargeWebView rechargeWebView;
	public ScrollView scrollView;

	private RelativeLayout recommendLayout;  //推荐
	private ImageView moreButton;

	/**
	 * Replaced each time the more button switches back to the up_loading drawable.
	 */
	private AnimationDrawable loadingAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cz_recharge_layout);
		initViews(); 
		// This order is required: loadGoodsList calls packageAdapter, which initListView creates,
		// and initViews must find the views first.
		initListView();
		// The reply arrives later as message 1234 in handleBaseMessage.
		CallApi.getInstance(mContext).requestGoodsConfig(mBaseHandler);
		// Cached goods are shown at once; otherwise the list stays empty until the reply.
		if (!TextUtils.isEmpty(SpUtil.getString(mContext,"RechargeGoodsInfo"))) {
			loadGoodsList();
		}
		updateRecommend();
	}

	private void initViews() {
		initTitleNavBar();
		mTitleView.setText(R.string.title_bar_recharge);
		setLeftButton(R.drawable.cz_back_selecter);

		uuCardLayout = (LinearLayout) findViewById(R.id.uu_card_layout);
		tabGroup = (RadioGroup) findViewById(R.id.top_recharg_rg);
		leftRadio = (RadioButton) findViewById(R.id.lift_recharg_rb);
		rightRadio = (RadioButton) findViewById(R.id.right_recharg_rb);
		timeText = (TextView) findViewById(R.id.tv_time);
		tipText = (TextView) findViewById(R.id.tv_text1);
		contentText = (TextView) findViewById(R.id.tv_content);
		moreButton = (ImageView) findViewById(R.id.btn_recharge_more);
		recommendLayout = (RelativeLayout) findViewById(R.id.rl_recharge);
		scrollView =  (ScrollView) findViewById(R.id.recharge_scrollview);
		rechargeWebView = (RechargeWebView) findViewById(R.id.rechage_webview);
		leftIcon = (ImageView) findViewById(R.id.recharge_left_icon);
		rightIcon = (ImageView)findViewById(R.id.recharge_right_icon);
		rightLayout = (RelativeLayout) findViewById(R.id.recharge_right_rl);
		rightText = (TextView) findViewById(R.id.recharge_right_tv);
		moreText = (TextView) findViewById(R.id.recharge_more_tv);
		moreLayout = (LinearLayout) findViewById(R.id.btn_recharge_more_ll);
		// Needs every view found above, since it sets texts, listeners and visibility on them.
		setupRechargeUi();
	}


	public WebView getWebView(){
		return rechargeWebView;
	};
    /**
     * Name of the page's JavaScript function that receives the picked phone number.
     */
    public String callbackName = "CallBackName";

	private void setupRechargeUi() {
		String shopUrl = SpUtil.getString(mContext, "recharge_shop_url");
		String shopRightContent = SpUtil.getString(mContext, "JKEY_RECHARGE_SHOP_RIGHTCONTENT");
		String shopRightTitle = SpUtil.getString(mContext, "recharge_shop_title");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			findViewById(R.id.recharge_title_top_v).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.recharge_title_top_v).setVisibility(View.GONE);
		}
		// A URL longer than 5 characters counts as set; for example "" or "http" keeps the plain
		// title and loads no page.
		if (shopUrl.length() > 5) {
			rechargeWebView.loadUrl(UrlUtil.buildUrl(shopUrl, mContext));
			findViewById(R.id.title).setVisibility(View.GONE);
			findViewById(R.id.recharge_title_rl).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.recharge_title_rl).setVisibility(View.GONE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
		}

		rightRadio.setText(shopRightTitle);
		// Content starting with "http" is treated as an image URL for the icon; any other text is
		// shown in rightText.
		if (shopRightContent.startsWith("http")) {
			rightIcon.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			AdManager.getInstance().loadImage(mContext, rightIcon, shopRightContent);
		}else {
			rightText.setText(shopRightContent);
			rightIcon.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
		}

		String timeText_ = SpUtil.getString(mContext, SpUtil.KEY_VALID_TIME);
		if(!TextUtils.isEmpty(timeText_)){
			timeText.setText(timeText_);
		}else {
			timeText.setVisibility(View.GONE);
		}

		// isDigitsOnly returns true for an empty string, so both empty and all-digit card info
		// leave contentText unchanged.
		if (!TextUtils.isDigitsOnly(SpUtil.getCardInfo(mContext))) {
			contentText.setText(SpUtil.getCardInfo(mContext));
		}
		// The screen opens on the package-list tab.
		applyTabStyle(true);
		tabGroup.setOnCheckedChangeListener(tabCheckedListener);

		// The uu card entry is shown only for brands "kc" and "feiin".
		if (AppConfig.brand.equals("kc") || AppConfig.brand.equals("feiin")) {
			uuCardLayout.setVisibility(View.VISIBLE);
		} else {
			uuCardLayout.setVisibility(View.GONE);
		}

		leftIcon.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		uuCardLayout.setOnClickListener(this);
		moreButton.setImageResource(R.drawable.up_loading);

		// The cast holds only while up_loading is an animation drawable.
		loadingAnimation = (AnimationDrawable) moreButton.getDrawable();
		loadingAnimation.start();

	}


	/**
	 * 选择对应的页面显示
	 * @param checkLeft true:显示套餐列表，false:显示网页
	 */
	public static void selectTab(CzRechargeActivity activity, boolean checkLeft){
		activity.applyTabStyle(checkLeft);
	}

	/**
	 * Built with this activity at field setup, so it exists before setupRechargeUi registers it.
	 */
	private RadioGroup.OnCheckedChangeListener tabCheckedListener = new RechargeTabListener(this);

	/**
	 * 根据选中状态配置tabs样式
	 * @param selected true:显示套餐列表，false:显示网页
	 */
	private void applyTabStyle(boolean selected) {
		// true shows the list and hides the web view, styling the right radio as selected; false
		// does the reverse.
		if(selected) {
			rightRadio.setTextColor(AppConfig.resources.getColor(R.color.white));
			rightRadio.setBackgroundResource(R.drawable.cz_recharge_right_rb_bg);
			leftRadio.setTextColor(AppConfig.resources.getColor(R.color.theme_color));
			leftRadio.setBackgroundColor(AppConfig.resources.getColor(R.color.lucency));
			scrollView.setVisibility(View.VISIBLE);
			rechargeWebView.setVisibility(View.GONE);
		}else{
			rightRadio.setTextColor(AppConfig.resources.getColor(R.color.theme_color));
			rightRadio.setBackgroundColor(AppConfig.resources.getColor(R.color.lucency));
			leftRadio.setTextColor(AppConfig.resources.getColor(R.color.white));
			leftRadio.setBackgroundResource(R.drawable.cz_recharge_left_rb_bg);
			scrollView.setVisibility(View.GONE);
			rechargeWebView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		// Only flag "action.goodsconfig" is acted on; other 1234 messages pass through.
		case 1234:
			String flag = msg.getData().getString("flag");
			if ("action.goodsconfig".equals(flag)) {
				loadGoodsList();
				// More than 4 packages shows the more toggle: 5 shows it, 4 hides it.
				if (goodsList != null && goodsList.size() > 4) {
					moreLayout.setVisibility(View.VISIBLE);
				}else{
					moreLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	// 是否推荐
	public void updateRecommend() {
		// An empty or missing title hides the recommend block; otherwise tipText gets the stored
		// title.
		if (TextUtils.isEmpty(SpUtil.getString(mContext,
				"jkey_recommend_title"))) {
			recommendLayout.setVisibility(View.GONE);
		} else {
			tipText.setText(SpUtil.getString(mContext, "jkey_recommend_title", getString(R.string.recharge_tv_text1)));
		}
	}

	private void loadGoodsList() {
		String regInfo = SpUtil.getString(mContext,"RechargeGoodsInfo");
		// Each call builds a fresh list, replacing the previous one.
		goodsList = new ArrayList<RechargePackage>();
		JSONArray proArray = null;
		LogUtil.i("FavourableInfo ===", (("regInfo===" + regInfo)));
		JSONObject proObj = null;
		RechargePackage packageModel = null;
		try {
			// Invalid JSON throws a JSONException that is silently ignored, leaving the list
			// empty, so the defaults are used.
			proArray = new JSONArray(regInfo);
			int proArrayLength = proArray.length();
			for (int i = 0; i < proArrayLength; i++) {
				// A non-object entry raises a ClassCastException, caught below; entries parsed
				// before it are kept.
				proObj = (JSONObject) proArray.get(i);
				if (proObj != null) {
					String recommendFlag = JsonUtil.getString(proObj, "recommend_flag");
					String productId = JsonUtil.getString(proObj, "bid");
					int sortId = JsonUtil.getInt(proObj, "sort_id");
					String pkgid = JsonUtil.getString(proObj, "goods_id");
					String productName = JsonUtil.getString(proObj, "name");
					String productDesc = JsonUtil.getString(proObj, "des");
					String productPrice = JsonUtil.getString(proObj, "price");
					String userLimit = JsonUtil.getString(proObj, "buy_limit");
					String proType = JsonUtil.getString(proObj, "goods_type");
					String totalFlag = JsonUtil.getString(proObj, "total_flag");
					String productPricevalue = JsonUtil.getString(proObj,"convert_price");
					String productPureName = JsonUtil.getString(proObj,"pure_name");
					String presenet = JsonUtil.getString(proObj, "present");
					packageModel = new RechargePackage(sortId, productId, pkgid,
							recommendFlag, productName, productDesc, productPrice, userLimit,
							proType, totalFlag, productPricevalue, productPureName, presenet);
					goodsList.add(packageModel);
				}
			}
		} catch (JSONException e) {

		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// Runs even after a failure: parsed items are sorted with RechargePackageComparator;
			// with none, each AppConfig.defaultGoods row (at least 12 columns) becomes an unsorted
			// package with sort id 0.
			if (goodsList != null && goodsList.size() != 0) {
				Collections.sort(goodsList, new RechargePackageComparator(this));
			} else {
				for (int i = 0; i < AppConfig.defaultGoods.length; i++) {
					goodsList.add(new RechargePackage(0, 
							AppConfig.defaultGoods[i][0],
							AppConfig.defaultGoods[i][1], AppConfig.defaultGoods[i][2],
							AppConfig.defaultGoods[i][3], AppConfig.defaultGoods[i][4],
							AppConfig.defaultGoods[i][5], AppConfig.defaultGoods[i][6],
							AppConfig.defaultGoods[i][7], AppConfig.defaultGoods[i][8],
							AppConfig.defaultGoods[i][9], AppConfig.defaultGoods[i][10],
							AppConfig.defaultGoods[i][11] ));
				}
			}
		}
		// The adapter is handed the new list and redrawn on every load.
		packageAdapter.setData(goodsList);
		packageAdapter.notifyDataSetChanged();
	}


	public void initListView() {
		packageListView = (ListView) findViewById(R.id.charge_package_listview);
		// Created with no data; the list stays blank until loadGoodsList runs.
		packageAdapter = new RechargePackageAdapter(mContext);
		packageAdapter.setData(goodsList);
		packageListView.setAdapter(packageAdapter);
		//去除分割线
		packageListView.setDivider(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("GDK", "recharge onresume");
		// On each resume the scroll view scrolls to y = 20.
		scrollView.smoothScrollTo(0, 20);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_left_icon:
			finish();
			break;
		case R.id.recharge_right_rl:
			String rightUrl = SpUtil.getString(mContext, "JKEY_RECHARGE_SHOP_RIGHTURL");
			// An "http" URL opens in the web viewer; anything else goes to AppUtil.openLink.
			if (rightUrl.startsWith("http")) {
				WebUtil.openUrl(rightUrl, "", mContext, null);
			}else {
				AppUtil.openLink(mContext, rightUrl, null);
			}
			break;
		case R.id.uu_card_layout:
			// isFastClick filters out repeated taps.
			if (!ClickUtil.isFastClick()) {
				Intent intent=new Intent(mContext ,CzRechargeKcCardActivity.class);
				mContext.startActivity(intent);
			}
			break;
		case R.id.btn_recharge_more:
			if (!ClickUtil.isFastClick()) {
				// showAll is a static flag on RechargePackageAdapter, so toggling it affects every
				// adapter instance; notifyDataSetChanged redraws the list.
				if (RechargePackageAdapter.showAll) {
					RechargePackageAdapter.showAll = false;
					loadingAnimation = null;
					packageAdapter.notifyDataSetChanged();
					moreText.setText("更多优惠");
					moreButton.setImageResource(R.drawable.up_loading);
					// The loading animation is taken from the newly set drawable and started again
					// after collapsing.
					loadingAnimation = (AnimationDrawable) moreButton.getDrawable();
					loadingAnimation.start();
				} else {
					RechargePackageAdapter.showAll = true;
					packageAdapter.notifyDataSetChanged();
					moreText.setText("收起");
					moreButton.setImageResource(R.drawable.recharge_up_icon);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 1 carries a picked contact URI in data.
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					Uri contactData = data.getData();
					Cursor cursor = managedQuery(contactData, null, null, null,null);
					// Positions on the picked contact row that readPhoneNumber reads.
					cursor.moveToFirst();
					String phoneNumber = "";
					try {
						phoneNumber = readPhoneNumber(cursor);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Dashes and spaces are removed after formatting, so a value such as "138-0013
					// 8000" ends as "13800138000".
					phoneNumber = PhoneUtil.formatNumber(phoneNumber);
					phoneNumber = phoneNumber.replaceAll("-", "");
					phoneNumber = phoneNumber.replaceAll(" ", "");
					
					LogUtil.i(getClass().getName(),"所选手机号为："+phoneNumber);			
					//调用js
					rechargeWebView.loadUrl("javascript:"+callbackName+"("+toJsStringLiteral(phoneNumber)+")");
				}
				break;
		}
	}
 
	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// A char is 16 bits, so its hex form has 1 to 4 digits, padded here to exactly 4.
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	private String readPhoneNumber(Cursor cursor) throws Exception {
		// 取得电话号码
		if (cursor.getInt(cursor.getColumnIndex("has_phone_number")) > 0) {
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			// Lists every phone row belonging to the picked contact id.
			Cursor phones = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phones.moveToFirst()) {
				String phoneNm = "";
				while (!phones.isAfterLast()) {
					String strPhoneNumber = phones.getString(phones
							.getColumnIndex("data1"));
					int type = phones.getInt(phones.getColumnIndex("data2"));
					// 取最后一条号码
					phoneNm = strPhoneNumber;
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
				// With no phone rows the cursor is closed below and "" is returned.
				return phoneNm;
			}
			phones.close();
		}
		return "";
	}
}
