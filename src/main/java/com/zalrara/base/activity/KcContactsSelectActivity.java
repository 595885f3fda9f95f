/*
 * Multi-select screen over the static contact list KcPhoneCallHistory.CONTACTLIST. Rows are built
 * from that list in order, and contacts already in the SELCONTACTDATALIST extra start checked.
 * Pressing OK returns the checked contacts as SELECTCONTACTLIST with RESULT_OK. Rows and contacts
 * are matched by index, so the list must keep its order and size while the screen is open.
 */
package com.zalrara.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.uuwldh.R;
import com.zalrara.base.db.provider.KcPhoneCallHistory;
import com.zalrara.base.item.KcContactItem;

import java.util.ArrayList;

/**
 * 选择联系人：已选的（"SELCONTACTDATALIST"）先勾上，确定后返回 "SELECTCONTACTLIST"。
 */
public class KcContactsSelectActivity extends KcBaseActivity {
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_contacts_select);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.kc_back);
		// INVITECONTACT only changes the title text.
		mTitleTextView.setText(getIntent().getBooleanExtra("INVITECONTACT", false) ? "选择邀请的联系人" : "选择联系人");
		ArrayList<String> names = new ArrayList<String>();
		for (KcContactItem item : KcPhoneCallHistory.CONTACTLIST) {
			names.add(item.mContactName + "  " + item.mContactPhoneNumber);
		}
		listView = (ListView) findViewById(R.id.kc_contacts_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		ArrayList<KcContactItem> selected = getIntent().getParcelableArrayListExtra("SELCONTACTDATALIST");
		// Without the preselection extra, every row starts unchecked; matches use the contacts'
		// equals through contains.
		for (int i = 0; selected != null && i < KcPhoneCallHistory.CONTACTLIST.size(); i++) {
			listView.setItemChecked(i, selected.contains(KcPhoneCallHistory.CONTACTLIST.get(i)));
		}
		findViewById(R.id.kc_contacts_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<KcContactItem> result = new ArrayList<KcContactItem>();
				// The result keeps CONTACTLIST order, not the order in which contacts were
				// checked.
				for (int i = 0; i < KcPhoneCallHistory.CONTACTLIST.size(); i++) {
					if (listView.isItemChecked(i)) {
						result.add(KcPhoneCallHistory.CONTACTLIST.get(i));
					}
				}
				setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTCONTACTLIST", result));
				finish();
			}
		});
		// Registers this screen with the application's activity list once setup is done.
		KcApplication.getInstance().addActivity(this);
	}
}
