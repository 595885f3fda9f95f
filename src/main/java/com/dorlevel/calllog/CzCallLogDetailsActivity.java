/*
 * Shows one caller's details on two ViewPager pages, page 0 the call records and page 1 the
 * contact details, with two tab buttons and an indicator line that slides between them. onCreate
 * first reads the intent in loadIntentData, then binds views, then builds the pages in initPages,
 * which needs both earlier steps done. The intent carries either a contact item, whose call logs
 * are collected from CzPhoneCallHistory.callLogViewList for each of its numbers, or a call log
 * group, which is matched against DataCache.contacts or turned into a new contact item. Page
 * changes reach selectTab through onPageSelected, and the title button edits the contact or, for
 * an unknown number, adds it.
 */
package com.dorlevel.calllog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzContactItem;
import com.gl.v100.DeviceInfo;
import com.gl.v100.CallLogGroup;
import com.gl.v100.CallRecord;
import com.gl.v100.CallRecordUtil;
import com.gl.v100.CallLogListAdapter;
import com.gl.v100.PhoneUtil;
import com.gl.v100.ContactDetailAdapter;
import com.gl.v100.ContactsUtil;
import com.gl.v100.CzPhoneCallHistory;
import com.gl.v100.DataCache;
import com.gl.v100.InviteHelper;
import com.quadalor.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CzCallLogDetailsActivity extends CzBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	public static final char firstTabCode = 12;
	public static final char secondTabCode = 22;
	private Button recordsButton, detailButton, inviteButton;
	private TextView avatarView, nameView;
	private ArrayList<ListView> pageViews;
	private int currentTab = 0;
	private CzContactItem contactItem = null;
	private CallLogGroup callLogData = null;
	private ArrayList<CallRecord> logList = null;
	private CzContactItem callLogContact = null;
	private String contactId, inviteNumber;
	/**
	 * Message code posted by LoadContactTask after its lookup.
	 */
	private final char loadedMessageCode = 301;
	/**
	 * showContactDetails picks the data source and the starting page; needsAddContact switches the
	 * title button from editing to adding.
	 */
	private boolean showContactDetails = true, needsAddContact = false;
	private View tabIndicatorLine;
	/**
	 * Each tab is half the screen wide, which is also the indicator's travel: a width of 1080
	 * gives 540. It is read once, when the activity is constructed.
	 */
	int tabWidth = DeviceInfo.screenWidth / 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.cz_call_details);
		titleText.setText(resources.getString(R.string.detail_title));
		setLeftButton(R.drawable.cz_back_selecter);
		setRightButtonText("编辑");
		
		contentLayout.setBackgroundColor(resources.getColor(R.color.cz_gray));
		loadIntentData(getIntent());
		bindViews();
		initPages();
		
	}

	private void bindViews(){
		viewPager = (ViewPager) findViewById(R.id.call_detail_viewpager);
		recordsButton = (Button) findViewById(R.id.call_records_btn);
		detailButton = (Button) findViewById(R.id.call_detail_btn);
		avatarView = (TextView) findViewById(R.id.user_img);
		tabIndicatorLine = findViewById(R.id.detail_btn_line);
		nameView = (TextView) findViewById(R.id.user_name);
		inviteButton = (Button) findViewById(R.id.invite_friends_btn);
		inviteButton.setOnClickListener(this);
		recordsButton.setOnClickListener(new TabClickListener(0));
		detailButton.setOnClickListener(new TabClickListener(1));
		
		// The avatar image comes from the intent's "imageId" extra, falling back to call_log_a,
		// and is drawn rounded with a corner radius of 360 and no margin.
		int imageId = getIntent().getIntExtra("imageId", R.drawable.call_log_a);
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(), imageId);
        RoundedBitmapDisplayer.RoundedDrawable round = new RoundedBitmapDisplayer.RoundedDrawable(bit, 360, 0);
        avatarView.setBackgroundDrawable(round);
	}

	
	public void initPages(){
		DetailsPagerAdapter adapter = null;
		CallLogListAdapter logsAdapter = null;
		ContactDetailAdapter detailsAdapter = null;
		/*显示联系人名单,而不是拨号时的通话记录界面*/
		if (showContactDetails && contactItem != null) {
			// logList holds the logs of every number of the contact, gathered earlier in
			// loadIntentData.
			logsAdapter = new CallLogListAdapter(context, logList);
			detailsAdapter = new ContactDetailAdapter(context, contactItem, handler);
			/*显示联系人姓名*/
			if(TextUtils.isEmpty(contactItem.name))
				nameView.setText(contactItem.phoneNumber);
			else
				nameView.setText(contactItem.name);
			
			/*Contact ID*/
			contactId = contactItem.contactId;
			// The invite button appears only for numbers PhoneUtil accepts, and inviteNumber is
			// set only then.
			if (PhoneUtil.isPhoneNumber(contactItem.phoneNumber)) {
				/*邀请好友*/
				inviteNumber = contactItem.phoneNumber;
				inviteButton.setVisibility(View.VISIBLE);
			} else {
				inviteButton.setVisibility(View.GONE);
			}
		/*拨号时的通话记录界面
		 * callLogData为从拨号记录界面传过来的数据*/
		} else if (callLogData != null) {
			logsAdapter = new CallLogListAdapter(context, callLogData.getCallLogs());
			detailsAdapter = new ContactDetailAdapter(context, callLogContact, handler);
			if(TextUtils.isEmpty(callLogContact.name))
				nameView.setText(callLogContact.phoneNumber);
			else
				nameView.setText(callLogContact.name);
			contactId = callLogContact.contactId;
			// A call log number that loads no contact gets the add icon, and the title button then
			// adds the number instead of editing.
			if(ContactsUtil.loadContact(callLogContact.phoneNumber) == null){
				setRightButtonImage(R.drawable.add_contacts);
				needsAddContact = true;
			}
			if(PhoneUtil.isPhoneNumber(callLogContact.phoneNumber)){
				inviteNumber = callLogContact.phoneNumber; 
				inviteButton.setVisibility(View.VISIBLE);
			}else{
				inviteButton.setVisibility(View.GONE);
			}
		}
		// The avatar letters come from the shown name: a Chinese name gives its first two
		// characters (one if it has only one), any other name its first character, so "Alice"
		// gives "A"; an empty name leaves the avatar text unset.
		String name = nameView.getText().toString();
		if(ContactsUtil.containsChinese(name)) {
			if(name.length() > 1)
				avatarView.setText(name.substring(0, 2));//只取前2个字
			if(name.length() == 1)
				avatarView.setText(name.subSequence(0, 1));
		} else{
			if(name.length() > 0)
				avatarView.setText(name.substring(0, 1));
		}
	
		// The insertion order fixes the page indices used elsewhere: records at 0 and details at
		// 1, matching the TabClickListener indices and onResume.
		pageViews = new ArrayList<ListView>();
		ListView tmpList = createListView();
		tmpList.setAdapter(logsAdapter);
		pageViews.add(tmpList);
		tmpList = createListView();
		tmpList.setAdapter(detailsAdapter);
		pageViews.add(tmpList);
		adapter = new DetailsPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(CzCallLogDetailsActivity.this);
	}
	
	/**
	 * Each page is a full-size ListView on the gray background with no divider and no fading edge.
	 */
	public ListView createListView(){
		ListView lv = new ListView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lv.setBackgroundColor(resources.getColor(R.color.cz_gray));
		lv.setCacheColorHint(resources.getColor(R.color.transparent));
		lv.setFadingEdgeLength(0);
		lv.setDivider(null);
		lv.setScrollbarFadingEnabled(true);
		lv.setLayoutParams(params);
		return lv;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening from a contact starts on the details page and from a call log on the records
		// page; because this runs on every resume, returning to the screen resets the page.
		if(showContactDetails)
			viewPager.setCurrentItem(1);
		else 
			viewPager.setCurrentItem(0);
	}

	private void loadIntentData(Intent intent) {
		// The extra defaults to true, so an intent without it is treated as a contact entry.
		showContactDetails = intent.getBooleanExtra("CONTACTDETAILS", true);
		if (showContactDetails) {
			contactItem = intent.getParcelableExtra("CONTACTDETAILSDATA");
			// Without a contact, logList stays null and initPages fills neither branch, leaving
			// both pages without adapters.
			if(null == contactItem)
				return;
			logList = new ArrayList<CallRecord>();
			// A contact with an empty number list is given its single phoneNumber and numberInfo,
			// so the loop below searches at least that number.
			if(contactItem.phoneNumbers.size() <= 0){
				contactItem.phoneNumbers.add(contactItem.phoneNumber);
				contactItem.numberInfos.add(contactItem.numberInfo);
			}
			for(int j = 0; j < contactItem.phoneNumbers.size(); j++){
				// Logs from every matching group are appended, so a contact with two numbers shows
				// the calls of both in one list.
				CallLogGroup calllogData = findLogsByContact(contactItem.phoneNumbers.get(j));
				if(null != calllogData)
					logList.addAll(calllogData.getCallLogs());
			}
		} else {
			callLogData = (CallLogGroup) intent
					.getSerializableExtra("CALLLOGDETAILSDATA");
			if (callLogData != null) {
				// A match needs an equal name and one of the item's numbers equal to the log's
				// number, both in the call log's form (CallRecordUtil.formatNumber). The first match ends both loops.
				searchContacts: for (CzContactItem item : DataCache.contacts) {
					if (item == null)
						continue;
					if (item.name.equals(callLogData.getContactInfo().name)){
						for(String number : item.phoneNumbers){
							if(CallRecordUtil.formatNumber(callLogData.getContactInfo().number).equals(CallRecordUtil.formatNumber(number))){
								callLogContact = item;
								break searchContacts;
							}
						}
					}
				}
				/*没在联系人中找到拨号记录中的号码*/
				if(callLogContact == null){
					// No matching contact: a new item is built from the log's name, number and
					// number info, with that number as its only entry.
					callLogContact = new CzContactItem();
					callLogContact.name = callLogData.getContactInfo().name;
					callLogContact.phoneNumber = callLogData.getContactInfo().number;
					callLogContact.numberInfo = callLogData.getNumberInfo();
					callLogContact.phoneNumbers.add(callLogContact.phoneNumber);
					callLogContact.numberInfos.add(callLogContact.numberInfo);
				}else{
					// A matched contact with an empty number list gets its single number seeded,
					// the same way as on the contact path.
					if(callLogContact.phoneNumbers.size() <= 0){
						callLogContact.phoneNumbers.add(callLogContact.phoneNumber);
						callLogContact.numberInfos.add(callLogContact.numberInfo);
					}
				}
			}

		}
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// For a number not found on the phone the button starts adding that number; otherwise it
		// edits the contact by the contactId that initPages set.
		if (needsAddContact) {
			ContactsUtil.addContact(context, callLogContact.phoneNumber);
		} else {
			ContactsUtil.editContact(context, contactId);
		}
	}

	/**
	 * Returns the first group whose number matches in the call log's form (CallRecordUtil.formatNumber).
	 * Groups without contact info are skipped, and null means there is no match.
	 */
	public static CallLogGroup findLogsByContact(String number) {
		// The lookup number is formatted once; each group's number is formatted again for every
		// comparison.
		String formatted = CallRecordUtil.formatNumber(number);
		for (CallLogGroup logsData : CzPhoneCallHistory.callLogViewList) {
			if (logsData.getContactInfo() != null)
				if (CallRecordUtil.formatNumber(logsData.getContactInfo().number).equals(formatted))
					return logsData;
		}
		return null;
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		default:
			break;
		}
	}

	/**
	 * Slides the indicator by tabWidth and recolors the tabs: the new tab is highlighted only when
	 * moving from the other tab, while the other tab is grayed in each case. With tabWidth 540,
	 * going to index 1 moves the line from 0 to 540, and going back to index 0 moves it from 540
	 * to 0.
	 */
	public void selectTab(int index) {
		Animation animation = null;
		switch (index) {
		case 0:
			if(currentTab == 1){
				animation = new TranslateAnimation(tabWidth, 0, 0, 0);	
				recordsButton.setTextColor(resources.getColor(R.color.theme_color));
				recordsButton.setBackgroundColor(resources.getColor(R.color.detail_color_checked));
			}
			detailButton.setTextColor(resources.getColor(R.color.text_gray));
			detailButton.setBackgroundColor(resources.getColor(R.color.detail_color));
			break;

		case 1:
			if(currentTab == 0){
				animation = new TranslateAnimation(0, tabWidth, 0, 0);
				detailButton.setTextColor(resources.getColor(R.color.theme_color));
				detailButton.setBackgroundColor(resources.getColor(R.color.detail_color_checked));
			}
			recordsButton.setTextColor(resources.getColor(R.color.text_gray));
			recordsButton.setBackgroundColor(resources.getColor(R.color.detail_color));
			break;
		}
		currentTab = index;
		// Fill-after keeps the line drawn at its end position, since the animation does not move
		// the view itself.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		tabIndicatorLine.startAnimation(animation);
		
	}

	/**
	 * Tab buttons only move the pager; the tab styling follows through onPageSelected.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int position = 0;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Pages are the prebuilt ListViews themselves, so instantiateItem returns the added view as
	 * its key and isViewFromObject compares by identity; destroyItem only detaches the view, and
	 * pageViews keeps it for reuse.
	 */
	class DetailsPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			container.addView(pageViews.get(pos));
			return pageViews.get(pos);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int currentPage) {
		selectTab(currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_friends_btn:
			// inviteNumber is set only when the invite button is shown.
			new InviteHelper(context).invite(inviteNumber);
			break;
		}
		
	}
	
	/**
	 * Looks up the contact for the call log's number off the main thread and then posts
	 * loadedMessageCode; it reads callLogData, so it needs a call log entry.
	 */
	class LoadContactTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object... params) {
			return queryContact((String[])params);
		}
		
		protected String queryContact(String... params) {
			callLogContact = ContactsUtil.loadContact(callLogData.getContactInfo().number);
			handler.sendEmptyMessage(loadedMessageCode);
			return null;
		}
		
	}
}
