/*
 * Shows the recharge center: a list of recharge packages, a banner image, an animated speaker hint
 * with optional tips, and a recommendation line. initViews builds packageItems from the stored
 * JSON goods config. If nothing parses, it uses a built-in default list and also sends a server
 * request. onCreate then hands that list to RechargePackageAdapter and registers two receivers,
 * which onDestroy unregisters. startRecharge leads to payment: it checks network and login, then
 * opens KcRechargePayTypes with the chosen package's fields. Handler messages 100 to 102 chain
 * into each other to animate the speaker, and 103 hides the tips.
 */
package com.quadalor.activity.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalor.KC2011;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.activity.service.KcSearchBalanceActivity;
import com.quadalor.activity.ui.KcAlertDialogBuilder;
import com.quadalor.activity.ui.KcUiController;
import com.quadalor.base.ChargePackageItem;
import com.gl.v100.NetUtil;
import com.quadalor.base.KcUserConfig;
import com.quadalor.util.AppPromoUtil;
import com.quadalor.util.ApkDownloader;
import com.quadalor.util.StatReporter;
import com.quadalor.util.ViewUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.quadalor.service.KcCoreService;
import com.umeng.analytics.MobclickAgent;
import com.uuwldh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * 充值中心
 */
public class KcRechargeMain extends KcBaseActivity {
	/**
	 * Refers to the activity itself and is used wherever the code needs a Context.
	 */
	Context context = KcRechargeMain.this;

	// 主页 私有成员
	private LinearLayout titleLayout;
	private ScrollView chargeScrollView;
	private ImageView sellPhoneImage;
	LinearLayout tipsLayout;
	private ImageView speakerImage;
	private LinearLayout userLeadLayout;
	private TextView tipsContentText, priceInfoText;
	private RelativeLayout uuCardLayout;
	private TextView recommendMoreText, recommendInfoText;

	// 充值套餐
	private ListView packageListView = null;
	/**
	 * Created in onCreate only after initViews has built packageItems, so the adapter receives the
	 * filled list.
	 */
	private RechargePackageAdapter packageAdapter = null;

	/**
	 * Overwritten for each JSON entry parsed in initViews, so after parsing it holds the last
	 * package in the stored array.
	 */
	private ChargePackageItem selectedPackage = null;
	
	/**
	 * Replaced by a new list on each initViews call; onCreate gives this same list to the adapter.
	 */
	ArrayList<ChargePackageItem> packageItems = null;

	/*
	 * 充值套餐广播
	 */
	BroadcastReceiver rechargeReceiver = new PackageReceiver(this);
	/*
	 * 更新图片
	 */
	final void updateBanner() {

		// Writes the chosen directory into the static KcCoreService.SavePath, so any code reading
		// that field sees the choice made here. With an SD card it is the service's path;
		// otherwise it is the app's private files directory plus a trailing separator.
		if (ApkDownloader.hasSdCard()) {
			KcCoreService.SavePath = KcCoreService.mWldhFilePath;
		} else {
			KcCoreService.SavePath = context.getFilesDir()
					.getPath() + File.separator;
		}

		File imgePath = new File(KcCoreService.SavePath + "UUads.png");

		// The banner shows only when a banner URL is stored and the image file exists. If either
		// is missing, the speaker hint and title are shown and the banner view is hidden.
		if (KcUserConfig.getDataString(context,
				"bannerimageurl").equals("")
				|| !imgePath.exists()) {
			speakerImage.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			sellPhoneImage.setVisibility(View.GONE);
		} else {

			Drawable myPic = BitmapDrawable.createFromPath(
					KcCoreService.SavePath + "UUads.png" );

			sellPhoneImage.setBackgroundDrawable(myPic);
			sellPhoneImage.setVisibility(View.VISIBLE);
			speakerImage.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
		}

	}

	/*
	 * 跳转到所选套餐的支付方式页面
	 */
	void startRecharge(ChargePackageItem item) {
		// Network is checked before login, so an offline user gets only the toast and never the
		// login prompt.
		if (NetUtil.isNetworkAvailable(context)) {
			if (isLogin(R.string.rechange_login)) {
				Intent intent = new Intent();
				// KcRechargePayTypes reads the package from these extra keys; price is passed as
				// the item's string value.
				intent.putExtra("brandid", item.getBid());
				intent.putExtra("goodsid", item.getGoods_id());
				intent.putExtra("price", item.getPrice());
				intent.putExtra("mPakDesc", item.getName());
				intent.putExtra("mPromotion", item.getDes());
				intent.setClass(context, KcRechargePayTypes.class);
				context.startActivity(intent);
			}
		} else {
			mToast.show(
					getResources().getString(R.string.not_network_connon_msg),
					Toast.LENGTH_SHORT);
		}
	}

	/*
	 * 显示推荐图片广播
	 */
	BroadcastReceiver showAdsReceiver = new AdsReceiver(KcRechargeMain.this);

	/*
	 * 初始化充值套餐
	 */
	final void initViews() {

		uuCardLayout = (RelativeLayout) findViewById(R.id.uu_card_layout);
		uuCardLayout.setOnClickListener(uuCardClickListener);
		titleLayout = (LinearLayout) findViewById(R.id.title);

		recommendInfoText = (TextView) findViewById(R.id.recommend_information_id);
		recommendMoreText = (TextView) findViewById(R.id.recommend_information_more);

		// Starts from an empty list, so a stored value that fails to parse or holds no entries
		// leads to the default branch below.
		packageItems = new ArrayList<ChargePackageItem>();

		// Read as a JSON array of objects, each needing every key read below, because getString
		// and getInt throw on a missing key. The throw ends the loop but keeps the items already
		// added. For example, if the third entry lacks "des", two items remain, no defaults are
		// added, and those two are sorted.
		String goodsInfo =  KcUserConfig.getDataString(this ,"RechargeGoodsInfo");
		
		try {
			JSONArray jsonArray = new JSONArray(goodsInfo);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObect = (JSONObject) jsonArray.get(i);
				String recommendFlag = jsonObect.getString("recommend_flag");
				
				// sort_id is the only int field; the constructor order is sort_id, bid, goods_id,
				// recommend_flag, name, des, price, buy_limit, goods_type, total_flag.
				selectedPackage = new ChargePackageItem(
						jsonObect.getInt("sort_id"),
						jsonObect.getString("bid"),  
						jsonObect.getString("goods_id"), 
						recommendFlag, 
						jsonObect.getString("name"),
						jsonObect.getString("des"), 
						jsonObect.getString("price"), 
						jsonObect.getString("buy_limit"),
						jsonObect.getString("goods_type"), 
						jsonObect.getString("total_flag"));
				
				packageItems.add(selectedPackage);
			}
		} catch (JSONException e) {
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		// 默认值先存储起来，服务器没有传值过来的情况下，或者第一次安装的情况
		if (packageItems == null || packageItems.size() == 0) {
			// Each row fills the constructor slots from bid to total_flag in order, with sort_id
			// fixed at 0. In the first row, bid is "uu", goods_id "203" and recommend_flag "y"; it
			// is the only row flagged "y".
			String defaultInfo[][] = {
					{ "uu", "203", "y", "充100元话费", "", "10000", "0",
							"money", "y" },
					{ "uu", "201", "n", "充30元话费", "", "3000", "0",
							"money", "y" },
					{ "uu", "202", "n", "充50元话费", "", "5000", "0",
							"money", "y" },
					{ "uu", "205", "n", "充200元话费", "", "20000", "0",
							"money", "y" },
					{ "uu", "206", "n", "充300元话费", "", "30000", "0",
							"money", "y" },
					{ "uu", "243", "n", "充500元包年(1380分钟/月)", "", "50000",
							"0", "money", "y" }, };

			for (int i = 0; i < defaultInfo.length; i++) {
				packageItems.add(new ChargePackageItem(0,defaultInfo[i][0], defaultInfo[i][1],
						defaultInfo[i][2], defaultInfo[i][3],
						defaultInfo[i][4], defaultInfo[i][5],defaultInfo[i][6], defaultInfo[i][7], defaultInfo[i][8]));
			}

			// Sends the stored goods config flag to the server and passes "rechage_package", the
			// same action that onCreate registers rechargeReceiver for.
			Hashtable<String, String> requestInfo = new Hashtable<String, String>();
			String flag;
			requestInfo=new Hashtable<String, String>();
			flag=KcUserConfig.getDataString(context,"APPSERVER_GOODS_CONFIG_FLAG");
			requestInfo.put("flag",flag);
			KcCoreService.requstServiceMethod(context, "config/goods",requestInfo, "rechage_package", "auto");
		} else {
			// Only parsed items are sorted; the default list keeps its written order.
			Collections.sort(packageItems, new PackageComparator(this));
		}
	}

	/*
	 * 充值前的登录检查
	 */
	boolean isRechargeLogin() {
		// Same login check that startRecharge uses, with the recharge prompt string.
		return isLogin(R.string.rechange_login);
	}

	/**
	 * The right title button opens the balance query. It records the click event first, then
	 * checks network and login the same way startRecharge does, but with the balance prompt.
	 */
	@Override
	protected void HandleRightNavBtn() {

		MobclickAgent.onEvent(context, "查询余额点击次数");

		if (NetUtil.isNetworkAvailable(context)) {
			boolean isLog = isLogin(R.string.seach_balance_login_prompt);

			if (isLog) {
				startActivity(new Intent(context, KcSearchBalanceActivity.class));
			}

		} else {
			mToast.show(
					getResources().getString(R.string.not_network_connon_msg),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The base class handles the message first. Messages 100, 101 and 102 each schedule the next
	 * one 500 ms later, and 102 returns to 100, so the three speaker frames loop without end; 103
	 * only hides the tips.
	 */
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);

		switch (msg.what) {
		case 100:
			speakerImage.setImageResource(R.drawable.speaker_1);
			mBaseHandler.sendEmptyMessageDelayed(101, 500);
			break;
		case 101:
			speakerImage.setImageResource(R.drawable.speaker_2);
			mBaseHandler.sendEmptyMessageDelayed(102, 500);
			break;

		case 102:
			speakerImage.setImageResource(R.drawable.speaker_3);
			mBaseHandler.sendEmptyMessageDelayed(100, 500);
			break;
		case 103:
			tipsLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here. initViews must run before the adapter is built, because it fills
	 * packageItems. speakerImage, titleLayout and sellPhoneImage must be found before updateBanner
	 * runs and before the first delayed speaker message arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kc_charge_main);
		// 初始化标题
		initTitleNavBar();
		showRightNavaBtn(R.drawable.title_setting_querymoney);
		mTitleTextView.setText("充值中心");
		initViews();
		packageListView = (ListView) findViewById(R.id.charge_package_listview);
		packageAdapter = new RechargePackageAdapter(this, context);
		packageAdapter.setItems(packageItems);
		packageListView.setAdapter(packageAdapter);
		packageListView.setDivider(null);
		ViewUtil.adjustListViewHeight(packageListView);
		KcApplication.getInstance().addActivity(this);

		sellPhoneImage = (ImageView) findViewById(R.id.sell_phone_id);
		sellPhoneImage.setOnClickListener(sellPhoneClickListener);

		chargeScrollView = (ScrollView) findViewById(R.id.charge_scrollview_id);
		priceInfoText = (TextView) findViewById(R.id.price_info_id);
		speakerImage = (ImageView) findViewById(R.id.userleadl_img);

		userLeadLayout = (LinearLayout) findViewById(R.id.userleadl_layout);
		tipsLayout = (LinearLayout) findViewById(R.id.tips_userleadllayout);
		tipsContentText = (TextView) findViewById(R.id.tips_ChargetipsContent);
		String tipString = KcUserConfig.getDataString(context,
				"jkey_rechargetips");
		// A tip of length 0 or 1 counts as none and hides both tip views; otherwise the same text
		// goes to the price line and the tips box.
		if (tipString.length() > 1) {
			priceInfoText.setText(tipString);
			tipsContentText.setText(tipString);
			userLeadLayout.setVisibility(View.VISIBLE);
			// The tips box stays hidden when the stored recharge_tip flag is true. When it is
			// shown, message 103 hides it after 5000 ms.
			boolean booleanTips = KcUserConfig.getDataBoolean(context, "recharge_tip", false);
			if(booleanTips) {
				tipsLayout.setVisibility(View.GONE);
			}else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			mBaseHandler.sendEmptyMessageDelayed(103, 5000);
		} else {
			userLeadLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		}
		// Starts the speaker loop at the second frame, whether or not the lead layout is visible.
		mBaseHandler.sendEmptyMessageDelayed(101, 500);
		userLeadLayout.setOnClickListener(new UserLeadClickListener(
				KcRechargeMain.this));
		tipsLayout.setOnClickListener(new TipsClickListener(
				KcRechargeMain.this));

		/*
		 * 接收套餐信息
		 */
		IntentFilter intentFilter = new IntentFilter();
		// The same action string that initViews passes with the goods request.
		intentFilter.addAction("rechage_package");

		registerReceiver(rechargeReceiver, intentFilter);
		/*
		 * 显示图片
		 */
		IntentFilter showPicFilter = new IntentFilter();
		showPicFilter.addAction("showadsimage");
		registerReceiver(showAdsReceiver, showPicFilter);
		
		
		updateBanner();
		// Copies the shared controller into a static field so that onResume can mark it inactive.
		sUiController =  KC2011.uiController;
	}


	/**
	 * Static, so it holds whatever the most recent onCreate of this activity assigned.
	 */
	public static KcUiController sUiController;
	/**
	 * Releases the two receivers registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (showAdsReceiver != null) {
			unregisterReceiver(showAdsReceiver);
		}
		unregisterReceiver(rechargeReceiver);

	};

	
	
	/**
	 * Checks event.getKeyCode rather than the keyCode parameter. Back exits the whole app through
	 * KcApplication, and returning true stops the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppPromoUtil.onExit(context);
			KcApplication.getInstance().exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Menu.FIRST is the id of the exit item added in onPrepareOptionsMenu; confirming the dialog
	 * runs ExitDialogListener.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:	
			// 弹出整个应用的退出
			new KcAlertDialogBuilder(context)
					.setTitle(R.string.exit_alter)
					.setMessage("您确定要退出UU网络电话吗？")
					.setPositiveListener(new ExitDialogListener(KcRechargeMain.this)).withCancelButton()
					.create().show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 防止跳转进来，页面在中间位置
		chargeScrollView.smoothScrollTo(0, 0);
	}

	/*
	 * 菜单
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps repeated menu openings from adding the exit item again.
		menu.clear();
		menu.add(Menu.NONE, Menu.FIRST, 0, "退出").setIcon(
				R.drawable.menu_exit);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume; the "more" link and the text are shown only when the text is
		// non-empty.
		String recommend = AppPromoUtil.getRecommendText(context);
		if (recommend != null && recommend.length() > 0) {
			recommendInfoText.setText(recommend);
			recommendMoreText.setText("更多优惠>>");
			recommendMoreText.setOnClickListener(moreDiscountClickListener);
			recommendInfoText.setVisibility(View.VISIBLE);
			recommendMoreText.setVisibility(View.VISIBLE);
		} else {
			recommendInfoText.setVisibility(View.GONE);
			recommendMoreText.setVisibility(View.GONE);
		}
		// Reports event 1061 with the current time in whole seconds.
		StatReporter.report(1061 , System.currentTimeMillis() / 1000);
		if(sUiController != null){
			sUiController.setActive(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every saved state carries HomeExit set to true.
		outState.putBoolean("HomeExit", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * These are field initializers, so they exist at construction, before initViews attaches
	 * uuCardClickListener, before onCreate attaches sellPhoneClickListener, and before onResume
	 * attaches moreDiscountClickListener.
	 */
	private View.OnClickListener sellPhoneClickListener = new SellPhoneClickListener(this);
	private View.OnClickListener uuCardClickListener = new UuCardClickListener(this);
	private View.OnClickListener moreDiscountClickListener = new MoreDiscountClickListener(this);

}
