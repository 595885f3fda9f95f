/*
 * Shows the "more" screen, a list of categories that each hold app entries. The categories are
 * parsed from a JSON string stored under JKey_MoreDataList, or come from three built-in categories
 * when nothing was parsed. onCreate loads the categories, then builds the list adapter, registers
 * two broadcast receivers that onDestroy unregisters, and copies the shared tab state that
 * onResume later updates. Handler messages either show a short toast or start an APK download
 * straight away. The back key shuts down the whole application.
 */
package com.quadalor.activity.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.quadalor.KC2011;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.model.AppCategory;
import com.quadalor.model.AppItem;
import com.quadalor.base.KcUserConfig;
import com.quadalor.util.ApkDownloader;
import com.quadalor.util.AppPromoUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.uuwldh.R;

import java.util.ArrayList;

public class KcMoreActivity extends KcBaseActivity {
	ListView listView;
	private MoreAdapter adapter = null;
	/**
	 * Raw list of AppCategory objects, replaced on each loadCategories call and filled before the
	 * adapter is built.
	 */
	ArrayList categories = null;
	/**
	 * Static, so shared by every instance; onCreate sets it from KC2011.moreTabState, and it may
	 * stay null, which onResume checks.
	 */
	public static MoreTabState moreTabState;
	
	/**
	 * Ids given to the three built-in fallback categories, in list order.
	 */
	private final int firstType = 1;
	private final int secondType = 2;
	private final int thirdType = 3;
	
	/**
	 * Both fields use the same receiver class, registered for different actions in onCreate; each
	 * registration must stay paired with its unregister in onDestroy.
	 */
	private BroadcastReceiver startPluginReceiver = new AppInfoReceiver(this);
	private BroadcastReceiver appInfoReceiver = new AppInfoReceiver(this);
	
	/**
	 * Each stored category needs id, img, name and app_list, and each app needs name, icon, type,
	 * target, down_url, pkg_version and des; a missing key or bad JSON throws JSONException and
	 * stops parsing. Example: a stored value with one category and an empty app_list yields one
	 * category with no items, and the fallback is skipped.
	 */
	final void loadCategories() {
		categories = new ArrayList();
		try {
			String moreDataList = KcUserConfig.getDataString(mContext, "JKey_MoreDataList");
			// An empty stored string skips parsing and leaves the list empty, so the finally block
			// supplies the defaults.
			if(moreDataList.length() != 0) {
				JSONArray categoryArray = new JSONArray(moreDataList);
				for(int i = 0; i < categoryArray.length(); i++) {
					JSONObject categoryJson = categoryArray.getJSONObject(i);
					AppCategory appcategory = new AppCategory();
					appcategory.setId(categoryJson.getInt("id"));
					appcategory.setImg(categoryJson.getString("img"));
					appcategory.setName(categoryJson.getString("name"));
					JSONArray appArray = categoryJson.getJSONArray("app_list");
					ArrayList appList = new ArrayList();
					for(int j = 0; j < appArray.length(); j++) {
						JSONObject appJson = appArray.getJSONObject(j);
						// Arguments follow the AppItem constructor order, the same order as the
						// columns of the fallback tables below.
						AppItem appitem = new AppItem(appJson.getString("name"), appJson.getString("icon"), appJson.getString("type"), appJson.getString("target"), appJson.getString("down_url"), appJson.getString("pkg_version"), appJson.getString("des"));
						appList.add(appitem);
					}

					appcategory.setAppList(appList);
					categories.add(appcategory);
				}

			}
		} catch (JSONException e) {
			// The exception is only printed; the finally block still runs afterwards.
			e.printStackTrace();
		} finally {
			// Fall back to the built-in entries when nothing could be loaded
			if(categories == null || categories.size() == 0){
				AppCategory earnCategory = new AppCategory();
				earnCategory.setId(firstType);
				// Unlike the other two defaults, this category gets an empty image name.
				earnCategory.setImg("");
				earnCategory.setName("赚话费");
				ArrayList earnList = new ArrayList();
				// Each row holds the seven AppItem fields, and the two empty columns fill the
				// down_url and pkg_version positions.
				String earnItems[][] = {
					{"签到领话费", "more_signin_img", "in", "3006", "", "", "只需轻轻一点即可领取话费"},
					{"红包分享", "more_redpacketshare_img", "in", "3034", "", "", "快把红包分享给你的好朋友吧"},
					{"邀请赚话费", "more_invite_friends_img", "in", "3002", "", "", "邀请成功即可获增话费"},
					{"充值送话费", "more_chongzhi_img", "in", "2000", "", "", "充的越多送的越多"}
				};
				// The fallback ends with three categories holding four, two and two items, with
				// ids 1 to 3.
				for(int i = 0; i < earnItems.length; i++)
					earnList.add(
						new AppItem(
							earnItems[i][0], 
							earnItems[i][1], 
							earnItems[i][2], 
							earnItems[i][3], 
							earnItems[i][4], 
							earnItems[i][5], 
							earnItems[i][6]));

				earnCategory.setAppList(earnList);
				categories.add(earnCategory);
				AppCategory lifeCategory = new AppCategory();
				lifeCategory.setId(secondType);
				lifeCategory.setImg("more_lsh_img");
				lifeCategory.setName("乐生活");
				ArrayList lifeList = new ArrayList();
				String lifeItems[][] = {
					{"分享有礼", "more_share_img", "in", "3003", "", "", "分享成功即可获的奖励"},
					{"最新优惠", "more_favourate_img", "in", "3001", "", "", "最新优惠限时送，打电话更便宜"}
				};
				
				for(int i = 0; i < lifeItems.length; i++)
					lifeList.add(
						new AppItem(
							lifeItems[i][0], 
							lifeItems[i][1], 
							lifeItems[i][2], 
							lifeItems[i][3], 
							lifeItems[i][4], 
							lifeItems[i][5], 
							lifeItems[i][6]));

				lifeCategory.setAppList(lifeList);
				categories.add(lifeCategory);
				AppCategory otherCategory = new AppCategory();
				otherCategory.setId(thirdType);
				otherCategory.setImg("more_else_img");
				otherCategory.setName("其他");
				ArrayList otherList = new ArrayList();
				String otherItems[][] = {
					{"备份通讯录", "more_backup_contacts_img", "in", "3008", "", "", "时刻备份你的通讯录"},
					{"消息中心", "more_notice_img", "in", "3010", "", "", "时刻关注我们"}
				};
				for(int i = 0; i < otherItems.length; i++)
					otherList.add(
						new AppItem(
							otherItems[i][0], 
							otherItems[i][1], 
							otherItems[i][2], 
							otherItems[i][3], 
							otherItems[i][4], 
							otherItems[i][5], 
							otherItems[i][6]));

				otherCategory.setAppList(otherList);
				categories.add(otherCategory);
			}
		}
	}

	final void initListView() {
		listView = (ListView) findViewById(R.id.more_listview);
		adapter = new MoreAdapter(this);
		listView.setAdapter(adapter);
		// Item clicks are not handled by the ListView itself.
		listView.setOnItemClickListener(null);
	}

	/**
	 * Messages 1 and 2 both show the msgString extra as a short toast, message 3 downloads apkUrl
	 * at once with needStart passed through, and other values get only the base handling.
	 */
	protected void handleBaseMessage(Message message) {
		super.handleBaseMessage(message);
		switch (message.what) {
		case 1:
		case 2:
			mToast.show(message.getData().getString("msgString"),
					Toast.LENGTH_SHORT);
			break;

		case 3:
			(new ApkDownloader(mContext)).download(message.getData().getString(
					"apkUrl"), message.getData().getBoolean("needStart"));
			break;

		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.kc_layout_more);
		initTitleNavBar();
		mTitleTextView.setText(getResources().getString(
				R.string.more_top_title));
		// Categories must be loaded before initListView creates the adapter from this activity.
		loadCategories();
		initListView();
		KcApplication.getInstance().addActivity(this);
		registerReceiver(startPluginReceiver, new IntentFilter(
				"com.kc_startplugin"));
		registerReceiver(appInfoReceiver, new IntentFilter(
				"com.eliao.action.moreappinfo"));
		// Copied on each creation, so onResume works with the current shared state.
		moreTabState = KC2011.moreTabState;
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The back key exits the whole application instead of closing only this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppPromoUtil.onExit(mContext);
			KcApplication.getInstance().exit();
			// Returning true consumes the key, so the default back handling does not also run.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	protected void onResume() {
		super.onResume();
		// update(false) runs each time the screen returns to the foreground and is skipped while
		// no tab state was provided.
		if(moreTabState != null) {
        	moreTabState.update(false);    	
        }
	}

	protected void onDestroy() {
		super.onDestroy();
		// These match the two registerReceiver calls in onCreate; without them the receivers would
		// stay registered after the activity is gone.
		unregisterReceiver(startPluginReceiver);
		unregisterReceiver(appInfoReceiver);
	}

}
