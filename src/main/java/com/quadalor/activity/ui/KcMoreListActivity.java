/*
 * Shows the app entries of one category passed in by the starting intent, with a back button in
 * the title bar. Download requests that arrive as handler message 3 first open a yes/no dialog
 * whose confirm listener gets the URL.
 */
package com.quadalor.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.gl.v100.DialogDismissListener;
import com.quadalor.KcApplication;
import com.quadalor.activity.KcBaseActivity;
import com.quadalor.model.AppCategory;
import com.uuwldh.R;

public class KcMoreListActivity extends KcBaseActivity {
	AppCategory category = null;
	ListView listView = null;
	/**
	 * Overwritten in onCreate from the isRec extra, which defaults to false, so the initial true
	 * never survives onCreate.
	 */
	boolean isRecommend = true;
	
	private final int firstType = 1;
	private final int secondType = 2;
	private final int thirdType = 3;

	protected void handleBaseMessage(Message message) {
		super.handleBaseMessage(message);
		switch (message.what) {
		case 1:
		case 2:
			mToast.show(message.getData().getString("msgString"),
					Toast.LENGTH_SHORT);
			break;

		case 3:
			// Unlike the main more screen, downloads here wait for the user to confirm; the
			// confirm listener receives apkUrl and needStart.
			showYesNoDialog("UU"
					+ getResources().getString(R.string.download_title),
					getResources().getString(R.string.download_content),
					new DownloadConfirmListener(this, message.getData()
							.getString("apkUrl"), message.getData().getBoolean(
							"needStart")), new DialogDismissListener(),
					new DialogDismissListener());
			break;

		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.kc_layout_more_list);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.title_back_jt);
		Intent intent = getIntent();
		isRecommend = intent.getBooleanExtra("isRec", false);
		// The intent must carry an AppCategory under app_list; without it, getName on the next
		// line throws a NullPointerException.
		category = (AppCategory) intent.getSerializableExtra("app_list");
		mTitleTextView.setText(category.getName());
		listView = (ListView) findViewById(R.id.more_item_list);
		MoreItemAdapter itemAdapter = new MoreItemAdapter(this);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(null);
		KcApplication.getInstance().addActivity(this);
	}


	protected void onDestroy() {
		super.onDestroy();
	}
}
