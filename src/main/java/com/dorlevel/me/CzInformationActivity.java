/*
 * Lists point-to-point pushed messages held in the static MessageCache.messages list. onCreate
 * copies the cache into infoItems and binds an InformationAdapter; if the cache is empty, it asks
 * MessageCache.load to fetch instead. handleBaseMessage refreshes or reloads on codes 100, 200 and
 * 10. It shows the empty view on 110 and a delete-failure toast on 210. The static fields
 * pageType, listType, leaving and pageTitle are shared at class level: leaving is set on back
 * navigation and cleared on resume.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.LogUtil;
import com.gl.v100.SpUtil;
import com.gl.v100.MessageCache;
import com.gl.v100.RichMessageInfo;
import com.gl.v100.CommonUtil;
import com.gl.v100.InformationAdapter;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 点对点消息推送列表页面
 */
public class CzInformationActivity extends CzBaseActivity {

	public static final String TAG = "CzInformationActivity";
	public static int pageType = 1;
	public static int listType = 1;
	private ListView listView;
	private Resources resources;
	private InformationAdapter infoAdapter;
	/**
	 * Starts false, and while it is false, message 100 calls refreshList.
	 */
	private boolean loadingDone = false;
	private LinearLayout emptyView;
	public static boolean leaving = false;
	public static String pageTitle = "";
	/**
	 * The list the adapter holds. Refreshes clear and refill it from MessageCache.messages instead
	 * of replacing it, so the adapter always sees the same object.
	 */
	public ArrayList<ArrayList<Object>> infoItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_information);
		mActivity = this;
		resources = getResources();
		infoItems = new ArrayList<ArrayList<Object>>();
		
		String title = resources.getString(R.string.information_activity_title);
		initTitleBar();
		Intent intent = getIntent();
		pageTitle = intent.getStringExtra("title");
		// Falls back to the resource title when the intent has no "title" extra or an empty one.
		if (pageTitle == null || "".equals(pageTitle)) {
			mTitleView.setText(title);
		} else {
			mTitleView.setText(pageTitle);
		}
		setLeftButtonImage(R.drawable.cz_back_selecter);
		try {
			initViews();
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		mContentLayout.setBackgroundColor(resources.getColor(R.color.cz_gray));
		emptyView = (LinearLayout) findViewById(R.id.ll_information_null);
		listView = (ListView) findViewById(R.id.bytc_another_info);
	}

	private void loadData() throws Exception {
		refreshList();
		// A positive unread counter is reset to 0 and the new-message flag cleared once the list
		// has been shown.
		if (SpUtil.getInt(mActivity, "jkey_richmessage_list_no", 0) > 0) {
			LogUtil.d(TAG, "走到了这里rn_list_num");
			SpUtil.putInt(mActivity, "jkey_richmessage_list_no", 0);
			SpUtil.putBoolean(mActivity, "kc_is_new_richmessage", false);
		}
	}

	private void refreshList() {
		// With cached messages, the first call copies them and creates the adapter, and later
		// calls recopy them into the same list and notify that adapter. With an empty cache, it
		// calls MessageCache.load with the current count (0 here) and pageType, and the view stays
		// as it was until a message arrives.
		if (MessageCache.messages.size() > 0) {
			if (infoAdapter == null) {
				infoItems.clear();
				infoItems.addAll(MessageCache.messages);
				// This does not shorten infoItems. It only asks MessageCache to delete
				// entries past the tenth non-empty one.
				pruneOldItems(infoItems); // 只保留10条消息
				infoAdapter = new InformationAdapter(mActivity, infoItems, mHandler);
				listView.setAdapter(infoAdapter);
			} else {
				LogUtil.d(TAG, "删除后" + MessageCache.messages.size());
				try {
					infoItems.clear();
					infoItems.addAll(MessageCache.messages);
					infoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			int countmss = 0;
			if (MessageCache.messages != null) {
				countmss = MessageCache.messages.size();
			}
			MessageCache.load(mActivity, mHandler, countmss, pageType);
		}
	}

	/**
	 * 
	 * 消息推送 移除旧的消息，只留十条
	 * 
	 * @param items
	 */
	private void pruneOldItems(ArrayList<ArrayList<Object>> items) {
		// Rows whose first element has empty content are dropped before counting. For example, 14
		// rows with 2 empty ones leave 12 kept rows, so the 11th and 12th kept rows are sent to
		// deleteMessage by id.
		ArrayList<ArrayList<Object>> newItems = new ArrayList<ArrayList<Object>>();
		for (int i = 0; i < items.size(); i++) {
			ArrayList<Object> row = items.get(i);				
			RichMessageInfo messageInfo = (RichMessageInfo) items.get(i).get(0);
			if (!CommonUtil.isEmpty(messageInfo.getContent())) {
				newItems.add(row);
			}
		}
		int keptCount = newItems.size();
		if (keptCount > 10) {
			for (int i = 10; i < keptCount; i++) {
				RichMessageInfo messageInfo = (RichMessageInfo) newItems.get(i).get(0);
				String mId = messageInfo.getId() + "";
				MessageCache.deleteMessage(mId, mHandler, mActivity);
			}
		}
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);

		int num;

		switch (msg.what) {
		// Codes 100 and 200 both refresh the list, but 100 does so only while loadingDone is
		// false.
		case 100:
			if (!loadingDone) {
				refreshList();
			}
			break;
		case 110:// 显示暂无服务数据
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case 210:// 提示删除信息失败
			Toast.makeText(mActivity, getString(R.string.information_activity_delete_fail), Toast.LENGTH_SHORT).show();
			break;
		case 200:
			refreshList();
			break;
		case 10:
			// Loads more, starting from the current cache size. Rows are recopied and redrawn only
			// when load returns more than 1.
			num = MessageCache.load(mActivity, mHandler, MessageCache.messages != null ? MessageCache.messages.size() : 0, pageType);
			LogUtil.d(TAG, "count==================" + num);
			if (num > 1) {
				infoItems.clear();
				infoItems.addAll(MessageCache.messages);
				infoAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		leaving = false;
		MobclickAgent.onEvent(mActivity, "Information_show");
	}

	@Override
	protected void onLeftButtonClick() {
		leaving = true;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back marks the page as leaving and finishes it, then returns false instead of passing
		// the key to the superclass.
		case KeyEvent.KEYCODE_BACK:
			leaving = true;
			finish();
			LogUtil.d(TAG, "----------onStop1----------------");
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
