/*
 * Shows a list of call options for the number passed in the "callNumber" extra, with the number in
 * the title, and acts on the tapped row. Row 0 hands the number to ViewUtil.startCall. Row 1
 * closes this screen and places a system phone call to the number with a fixed digit string put in
 * front of it.
 */
package com.quadalor.activity.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.quadalor.base.CustomLog;
import com.quadalor.util.ViewUtil;
import com.uuwldh.R;

public class KcCallPhoneActivity extends ListActivity {
	private ListView callListView;
	String callNumber;
	Context context = KcCallPhoneActivity.this;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_callphone_dialog);
		Intent intent = getIntent();
		callNumber = intent.getStringExtra("callNumber");
		callListView = getListView();
		CallOptionAdapter adapter = new CallOptionAdapter(KcCallPhoneActivity.this,this);
		callListView.setAdapter(adapter);
		setTitle("呼叫:"+callNumber);
	};
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		CustomLog.i("DGK","position ="+position);
		// Rows other than 0 and 1 are only logged and do nothing else.
		if(0==position){
			//直播
			ViewUtil.startCall("", callNumber, "", context);
		}else if(1==position){
			//回拨
			finish();
			Intent callIntent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:" + "5252" + callNumber));
			startActivity(callIntent);
		}
	}

}
