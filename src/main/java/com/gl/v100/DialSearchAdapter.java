/*
 * Matches typed digits against contact numbers, the keypad digits of contact names, and call log
 * numbers, and displays the matches. DialFilter builds the matches on the Filter's worker thread
 * from copies of DataCache.contacts and CzPhoneCallHistory.callLogs. publishResults then replaces
 * the shared searchResults list. notifyDataSetChanged shows the result list over the call log only
 * while it holds matches. Each row highlights the typed digits and dials its number when tapped.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.item.CzContactItem;
import com.dorlevel.netPhone.CzMainActivity;
import com.quadalor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 拨号搜索：输入的数字匹配联系人（号码或姓名的数字键）和通话记录号码，结果在CzPhoneCallHistory.searchResults。点击一行拨打
 */
public class DialSearchAdapter extends BaseAdapter implements Filterable {
	/**
	 * Keypad digit for each letter a–z, indexed by c - 'a'.
	 */
	private static final String KEYS = "22233344455566677778889999";
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Digits of the last published query, used to highlight matches in getView.
	 */
	private String typed = "";
	private Filter filter = new DialFilter();

	public DialSearchAdapter(Context ctx) {
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return CzPhoneCallHistory.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return CzPhoneCallHistory.searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cz_dial_search_item, parent, false);
		}
		final CallRecord item = CzPhoneCallHistory.searchResults.get(position);
		((TextView) convertView.findViewById(R.id.search_name_tv)).setText(TextUtils.isEmpty(item.name) ? item.number : item.name);
		SpannableString number = new SpannableString(item.number);
		// The highlight starts at the first occurrence, if any. Typed "38" in "13800" colours
		// positions 1–3. Without the length check, indexOf("") would return 0.
		int start = item.number.indexOf(typed);
		if (typed.length() > 0 && start >= 0) {
			number.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)), start,
					start + typed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) convertView.findViewById(R.id.search_number_tv)).setText(number);
		((TextView) convertView.findViewById(R.id.search_local_tv)).setText(item.localName);
		// A new listener is set on every bind, so a recycled row dials its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallRecordUtil.dial(item.number, item.name, item.localName, (Activity) mContext, "");
			}
		});
		return convertView;
	}

	/**
	 * 有搜索结果时显示搜索列表（盖在通话记录上），没有时隐藏
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The dial list is reached through fragments[0] of CzMainActivity. In any other context
		// only the base notification runs.
		if (mContext instanceof CzMainActivity && ((CzMainActivity) mContext).fragments != null) {
			CzDialFragment frag = (CzDialFragment) ((CzMainActivity) mContext).fragments[0];
			// GONE when searchResults is empty, so the call log under it shows again.
			CzDialFragment.getDialListView(frag).setVisibility(CzPhoneCallHistory.searchResults.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	/** 姓名中字母对应的数字键 */
	private static String toKeys(String name) {
		StringBuilder keys = new StringBuilder();
		for (char c : name.toLowerCase().toCharArray()) {
			if (c >= 'a' && c <= 'z') {
				keys.append(KEYS.charAt(c - 'a'));
			}
		}
		return keys.toString();
	}

	class DialFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Only digits are kept for matching, so "+86 138" searches "86138".
			String input = constraint.toString().replaceAll("[^0-9]", "");
			List<CallRecord> hits = new ArrayList<CallRecord>();
			// Normalized numbers already added. A number found through a contact is not repeated
			// from the call log or from another contact.
			HashSet<String> numbers = new HashSet<String>();
			if (input.length() > 0) {
				// Iterates copies, because filtering runs off the main thread while loadCallLogs
				// may replace the lists on it.
				for (CzContactItem contact : new ArrayList<CzContactItem>(DataCache.contacts)) {
					// A name match adds every number of that contact, even when none of the
					// numbers contains the input.
					boolean nameHit = contact.name != null && toKeys(contact.name).contains(input);
					for (int i = 0; i < contact.phoneNumbers.size(); i++) {
						// Numbers keep digits and '+'. A dash- or space-formatted number is stored
						// and compared in that form.
						String num = contact.phoneNumbers.get(i).replaceAll("[^0-9+]", "");
						if ((nameHit || num.contains(input)) && numbers.add(num)) {
							CallRecord hit = new CallRecord();
							hit.name = contact.name;
							hit.number = num;
							// The area name is taken by index from numberInfos, or left empty if
							// that list is shorter.
							hit.localName = i < contact.numberInfos.size() ? contact.numberInfos.get(i) : "";
							hits.add(hit);
						}
					}
				}
				// Call log numbers are matched by number only, never by name, and come after all
				// contact matches.
				for (CallRecord log : new ArrayList<CallRecord>(CzPhoneCallHistory.callLogs)) {
					String num = log.number.replaceAll("[^0-9+]", "");
					if (num.contains(input) && numbers.add(num)) {
						CallRecord hit = new CallRecord();
						hit.name = log.name;
						hit.number = num;
						hit.localName = log.localName;
						hits.add(hit);
					}
				}
			}
			// An input with no digits gives an empty result.
			FilterResults results = new FilterResults();
			results.values = hits;
			results.count = hits.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// typed is set here rather than in performFiltering, so highlighting always matches
			// the results being shown.
			typed = constraint.toString().replaceAll("[^0-9]", "");
			CzPhoneCallHistory.searchResults.clear();
			// 输入已清空时不再显示迟到的结果
			if (CzDialFragment.isSearching) {
				CzPhoneCallHistory.searchResults.addAll((List<CallRecord>) results.values);
			}
			notifyDataSetChanged();
		}
	}
}
