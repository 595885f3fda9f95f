/*
 * Shows a popup menu with one row per map in the given list. ITEM_NAME gives the label, an
 * optional Integer ITEM_IMGID gives an icon, and ITEM_ONCLICK holds the row's
 * View.OnClickListener. The constructor sizes the window from the DeviceInfo screen size and row
 * count, attaches MyAdapter, and dismisses on a release outside the content. moreTap then shows
 * the popup below an anchor view at the top right.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.v100.DeviceInfo;
import com.quadalor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPopuhWindow extends PopupWindow {


	private ListView popListview;
	private ArrayList<HashMap<String, Object>> dataList;
	private Context context;
	View mMenuView;
	public static final String ITEM_IMGID="item_imgid";
	public static final String ITEM_NAME="item_Name";
	public static final String ITEM_ONCLICK="item_onclick";
	public MyPopuhWindow(Context context,ArrayList<HashMap<String, Object>> dataList) {
		super(context);
		this.context = context;
		this.dataList=dataList;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.cz_more_dialog, null);
		setContentView(mMenuView);

		int dataListSize = dataList.size();

		// Width is a quarter of the screen, and height is screenHeight/14 per row, both fixed at
		// construction. Example: a 1080x1920 screen with 3 rows gives 270 wide and 137*3 = 411
		// high, using integer division.
		int itemWidth = DeviceInfo.screenWidth/4;
		int itemHeith = DeviceInfo.screenHeight/14; //一行大约的高度

		this.setWidth(itemWidth);
		this.setHeight(itemHeith*dataListSize);

		this.setFocusable(true);
		this.setAnimationStyle(R.style.cz_more_dialogstyle);
		// The background is fully transparent, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popListview = (ListView) mMenuView.findViewById(R.id.pop_listview);
		popListview.setAdapter(new MyAdapter());


		// A release above or below the content's height dismisses the popup; returning true
		// consumes every touch on the content view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.getHeight();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < 0 || y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			hold holder ;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Rows are recycled. A new row keeps its views in a hold tag, a reused row reads them
			// back, and every field is then rebound for the current position.
			if(convertView==null){
				holder=new hold();
				convertView = inflater.inflate(R.layout.more_dialog_item, null);
				holder.nameTv=(TextView) convertView.findViewById(R.id.tv_pop_item);
				holder.popItemLayout=(RelativeLayout)convertView.findViewById(R.id.pop_item_layout);
				convertView.setTag(holder);
				holder.popImg=(ImageView)convertView.findViewById(R.id.pop_item_img);
			}else {
				holder = (hold) convertView.getTag();
			}

			holder.nameTv.setText(dataList.get(position).get(ITEM_NAME).toString());
			// With an icon, the text is top-start aligned beside the image; without one, the image
			// is GONE and the text is centred. Both branches set all three properties, so a
			// recycled row keeps nothing from its previous item.
			if(dataList.get(position).get(ITEM_IMGID)!=null)
			{
				int imgresId=(Integer)dataList.get(position).get(ITEM_IMGID);

				holder.popItemLayout.setGravity(Gravity.CENTER_VERTICAL);
				holder.nameTv.setGravity(Gravity.TOP | Gravity.START);
				holder.popImg.setVisibility(View.VISIBLE);
				holder.popImg.setImageResource(imgresId);
			} else
			{
				holder.popItemLayout.setGravity(Gravity.CENTER);
				holder.nameTv.setGravity(Gravity.CENTER);
				holder.popImg.setVisibility(View.GONE);
			}
			// The row layout takes the click, so ITEM_ONCLICK must hold a View.OnClickListener or
			// null for this cast to succeed.
			holder.popItemLayout.setOnClickListener((View.OnClickListener)dataList.get(position).get(ITEM_ONCLICK));
			
			return convertView;
		}
		
	}
	
	class hold{
		TextView nameTv ;
		RelativeLayout popItemLayout;
		ImageView popImg;
	}

	public void moreTap(View v)
	{
		// Anchors to the top-right corner, 15 px in from the right, with the popup's top at the
		// anchor view's bottom on screen.
		showAtLocation(v, Gravity.RIGHT|Gravity.TOP, 15, getViewLocationOnScreen(v)[1]+v.getHeight());
	}

	private int[] getViewLocationOnScreen(View view)
	{
		int[] location=new int[2];
		int[] location2=new int[2];

		view.getLocationOnScreen(location);
		location2[0]=location[0];
		location2[1]=location[1];

		return location2;
	}
}
