/*
 * Lists hot offer packages passed in through the intent's "mInfoData" extra. initViews shows an
 * empty-state text when that list is missing or empty, and otherwise binds a MealAdapter over the
 * same list. The adapter fills each row from the map keys "packagename", "content" and "save".
 * Umeng statistics are resumed and paused along with the activity.
 */
package com.dorlevel.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.LoveButtonClickListener;
import com.quadalor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热点优惠
 *
 */
public class CzRechargeMealActivity extends CzBaseActivity {

	private ListView mealListView;
	private TextView emptyTextView;
	private MealAdapter mealAdapter = null;
	public static Activity getActivity(CzRechargeMealActivity activity){
		return activity.mActivity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.vs_charge_meal);
		initTitleBar();
		mTitleView.setText(mResources.getString(R.string.hours_package));
		setLeftButtonImage(R.drawable.cz_back_selecter);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	@SuppressWarnings("unchecked")
	private void initViews() {
		ArrayList<HashMap<String, String>> mInfoData;
		// Unchecked cast: the extra must be a serialized ArrayList of string maps, or a
		// ClassCastException follows.
		mInfoData = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra(
				"mInfoData");

		mealListView = (ListView) findViewById(R.id.charge_meal_info);
		emptyTextView = (TextView) findViewById(R.id.recharge_meal_text);
		if (mInfoData == null || mInfoData.size() == 0) {
			mealListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		} else {
			mealListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
			mealAdapter = new MealAdapter(mActivity);
			mealAdapter.setItems(mInfoData);
			mealListView.setAdapter(mealAdapter);
		}
	}

	/**
	 * Holds the four row views so a recycled row needs no findViewById calls.
	 */
	class ViewHolder {
		private TextView titleView;
		private TextView infoView;
		private TextView mealView;
		private Button loveButton;

		private ViewHolder() {
		}
	}

	public class MealAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> items = null;
		private LayoutInflater inflater;

		/**
		 * Static accessor that returns an adapter's enclosing activity through the private
		 * getOuterActivity.
		 */
		public static CzRechargeMealActivity getOwnerActivity(MealAdapter adapter) {
			return adapter.getOuterActivity();
		}

		public MealAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void setItems(ArrayList<HashMap<String, String>> items) {
			this.items = items;
		}
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}
		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A row is inflated and its holder stored as the tag only when no recycled view is
			// passed in. Otherwise the tag returns the holder.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.vs_charge_meal_item, null);
				vh.titleView = (TextView) convertView.findViewById(R.id.name_tv);
				vh.infoView = (TextView) convertView.findViewById(R.id.info_tv);
				vh.mealView = (TextView) convertView.findViewById(R.id.meal_tv);
				vh.loveButton = (Button) convertView.findViewById(R.id.love_btn);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.titleView.setText(items.get(position).get("packagename"));
			vh.infoView.setText(items.get(position).get("content"));
			vh.mealView.setText(items.get(position).get("save"));
			final String url = items.get(position).get("love_url");
			// The button shows only for a non-empty URL of at least 5 characters, e.g. "http" (4
			// characters) hides it.
			if(!TextUtils.isEmpty(url) && url.length()>=5){
				vh.loveButton.setVisibility(View.VISIBLE);
			}else{
				vh.loveButton.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, even when the button is hidden, so a recycled
			// row never keeps the URL of the row it showed before.
			vh.loveButton.setOnClickListener(new LoveButtonClickListener(this,url));
			
			return convertView;
		}

		private CzRechargeMealActivity getOuterActivity() {
			return CzRechargeMealActivity.this;
		}
	}
}
