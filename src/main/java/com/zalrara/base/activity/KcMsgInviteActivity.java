/*
 * Lets the user pick up to five contacts and opens the SMS composer to invite them, with a link in
 * the message body. onCreate creates the selection list, initView wires the views, and initData
 * fills the list from KcPhoneCallHistory.CONTACTLIST. The list adapter posts messages through
 * mBaseHandler. handleBaseMessage removes a contact (121) or opens the contact picker (122), and
 * onActivityResult replaces the selection with the picker's result. Each change ends in
 * updateListView and setButText, so the list, title count and button label stay in step.
 */
package com.zalrara.base.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalor.activity.KcBaseActivity;
import com.quadalor.util.ViewUtil;
import com.zalrara.base.adapter.KcSelectContactListAdapter;
import com.quadalor.KcApplication;
import com.zalrara.base.common.KcUtil;
import com.zalrara.base.dataprovider.DfineAction;
import com.quadalor.base.KcUserConfig;
import com.zalrara.base.db.provider.KcPhoneCallHistory;
import com.zalrara.base.item.KcContactItem;
import org.json.JSONArray;
import org.json.JSONObject;
import com.uuwldh.R;

import java.util.ArrayList;

public class KcMsgInviteActivity extends KcBaseActivity {
	public static final String CLOSE_VIEW = "CLOSE_VIEW";
	private TextView mInviteSelConTitleTv;
	private KcSelectContactListAdapter adapter = null;
	private ListView mInviteSelConLv;
	private Button mInviteSendBtn;
	private TextView change_phone;
	ArrayList mSelectContactList = null;
	boolean selectcontact = false;
	/**
	 * Asks the user to confirm; on "ok" it refills the selection with initData and stores
	 * "isall_invite" as "isall".
	 */
	private OnClickListener changePhone = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showBaseAlertDialog("提示", "确认更换常联系人吗?", "取消", "换一批", new DialogListener() {
				@Override
				public void onPopButtonClickListener(String result) {
					if (result.equals("ok")) {
						initData();
						KcUserConfig.setData(mContext, "isall_invite",
								"isall");

					}
				}
			});
		}
	};

	/**
	 * Clears and refills the selection. With five or fewer known contacts it takes them all. On
	 * the first visit it takes up to five from the call history, then tops up from CONTACTLIST at
	 * indexes from KcUtil.getRandom. On later visits all five come from getRandom, bounded by size
	 * - 1. For example, with 20 contacts and 3 history entries it asks getRandom for 2 values with
	 * bound 19.
	 */
	final void initData() {
		mSelectContactList.clear();
		int size = KcPhoneCallHistory.CONTACTLIST.size();
		if (size <= 5) {
			mSelectContactList.addAll(KcPhoneCallHistory.CONTACTLIST);
		} else {
			boolean isFirstEnter = KcUserConfig.getDataBoolean(mContext,
					"jkey_first_enter_invite", true);
			if (isFirstEnter) {
				try {
					JSONArray contactlist = new JSONArray(
							KcPhoneCallHistory.loadHistoryContact(mContext, 5,
									true));
					JSONObject contactJson = new JSONObject();
					for (int i = 0; i < contactlist.length(); i++) {
						KcContactItem citem = new KcContactItem();
						contactJson = (JSONObject) contactlist.get(i);
						citem.mContactName = contactJson.getString("name");
						citem.mContactPhoneNumber = contactJson.getString("number");
						citem.mContactId = contactJson.getString("contact_id");
						mSelectContactList.add(citem);
					}
					if (mSelectContactList.size() < 5) {
						int random[] = KcUtil.getRandom(
								5 - mSelectContactList.size(), size - 1);
						for (int i = 0; i < random.length; i++) {
							KcContactItem citem = KcPhoneCallHistory.CONTACTLIST
									.get(random[i]);
							mSelectContactList.add(citem);
						}
					}
					// The first-visit flag is cleared only after parsing succeeds, so an exception
					// leaves it true for the next call.
					KcUserConfig.setData(mContext,
							"jkey_first_enter_invite", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				int random[] = KcUtil.getRandom(5, size - 1);
				for (int i = 0; i < random.length; i++) {
					KcContactItem citem = KcPhoneCallHistory.CONTACTLIST
							.get(random[i]);
					mSelectContactList.add(citem);
				}
			}
		}
		updateListView(mSelectContactList);
		setButText();
	}

	/**
	 * mSelectContactList must already exist here, because its size goes into the title. The
	 * adapter gets mBaseHandler, so its remove and pick requests arrive in handleBaseMessage.
	 */
	private void initView() {
		mInviteSelConTitleTv = (TextView) this
				.findViewById(R.id.invite_sel_con_title);
		mInviteSelConLv = (ListView) this.findViewById(R.id.invite_sel_con_list);
		mInviteSendBtn = (Button) this.findViewById(R.id.invite_send_btn);

		change_phone = (TextView) this.findViewById(R.id.invite_change_phone);
		change_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		change_phone.setOnClickListener(changePhone);
		mInviteSelConTitleTv.setText(String.format(
				getString(R.string.invite_sel_con_num_str),
				mSelectContactList.size()));
		adapter = new KcSelectContactListAdapter(mContext, mBaseHandler);
		mInviteSelConTitleTv.setText(String.format(
				getString(R.string.invite_sel_con_num_str),
				mSelectContactList.size()));
		// A stored "friend_invite" URL is used as it is. Otherwise the default
		// DfineAction.InviteFriendInfo gets "/a" plus the stored PREFS_ID_OF_KC appended: with id
		// "123" that becomes default + "/a123". With no stored id it stays the bare default.
		String url = KcUserConfig.getDataString(mContext,
				"friend_invite");
		String id = "";
		if (url == null || "".equals(url)) {
			url = DfineAction.InviteFriendInfo;
			id = "/a";
		}
		String pid = KcUserConfig.getDataString(mContext,
				"PREFS_ID_OF_KC");
		if (!"".equals(id) && !(pid == null || "".equals(pid))) {
			StringBuilder inviteUrl = new StringBuilder(url);
			inviteUrl.append(id).append(pid);
			url = new String(inviteUrl);
		}
		// This is a final copy, so the click listener below can capture the URL.
		final String friendsurl = url;
		mInviteSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This guard also ensures there is a comma for lastIndexOf to find below.
				if (mSelectContactList.size() <= 0) {
					showBaseTextToast("未选择联系人");
					return;
				}
				StringBuilder sbnums = new StringBuilder();
				for (int i = 0; i < mSelectContactList.size(); i++) {
					KcContactItem item = (KcContactItem) mSelectContactList
							.get(i);
					String num = item.mContactPhoneNumber;
					sbnums.append(num).append(",");
				}
				// Removes the trailing separator, so "138,139," becomes "138,139".
				int lastComma = sbnums.lastIndexOf(",");
				sbnums.deleteCharAt(lastComma);
				String shareMsg = mContext.getResources().getString(R.string.invitating_friends);
				// 打开短信编辑界面发送邀请
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + sbnums.toString()));
				smsIntent.putExtra("sms_body", shareMsg + friendsurl);
				startActivity(smsIntent);
			}
		});
	}

	private void updateListView(ArrayList mList) {
		adapter.setData(mList);
		mInviteSelConLv.setAdapter(adapter);
		ViewUtil.adjustListViewHeight(mInviteSelConLv);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case 121:
			if (null != mSelectContactList) {
				Bundle data = msg.getData();
				KcContactItem delcontactitem = data
						.getParcelable("delContact");
				mSelectContactList.remove(delcontactitem);
				updateListView(mSelectContactList);
				setButText();
			}
			break;
		case 122:
			Intent intent = new Intent(mContext,
					KcContactsSelectActivity.class);
			intent.putParcelableArrayListExtra("SELCONTACTDATALIST",
					mSelectContactList);
			intent.putExtra("INVITECONTACT", true);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are ignored. Only a non-empty "SELECTCONTACTLIST" replaces the
		// selection; a missing or empty one leaves it unchanged.
		if (null != data) {
			ArrayList list = data
					.getParcelableArrayListExtra("SELECTCONTACTLIST");
			if (null != list && list.size() > 0) {
				mSelectContactList.clear();
				mSelectContactList.addAll(list);
			} else {
				return;
			}
			updateListView(mSelectContactList);
			mInviteSelConTitleTv.setText(String.format(
					getString(R.string.invite_sel_con_num_str),
					mSelectContactList.size()));
			setButText();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_msg_invite_view);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.kc_back);
		Intent gointent = this.getIntent();
		selectcontact = gointent.getBooleanExtra("selectcontact", false);
		callback = gointent.getStringExtra("callback");
		callbacktype = gointent.getStringExtra("callbacktype");
		// The list is created before initView, which reads its size, and before initData, which
		// clears it.
		mSelectContactList = new ArrayList<KcContactItem>();
		mTitleTextView.setText("邀请TA");
		initView();
		KcApplication.getInstance().addActivity(this);
		// This runs last, because it needs the adapter and views that initView creates.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	String callback;
	String callbacktype;

	/**
	 * With 3 contacts the button reads the ok string plus "(3人)". With none it shows the ok string
	 * alone.
	 */
	public void setButText() {
		// 标题里的人数随选择一起刷新
		mInviteSelConTitleTv.setText(String.format(
				getString(R.string.invite_sel_con_num_str),
				mSelectContactList.size()));
		if (mSelectContactList.size() >= 1) {
			mInviteSendBtn.setText(getString(R.string.ok) + "("
					+ mSelectContactList.size() + "人)");
		} else {
			mInviteSendBtn.setText(getString(R.string.ok));
		}
	}
}
