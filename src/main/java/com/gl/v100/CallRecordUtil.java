/*
 * Routes an outgoing call to the app's callback screen or the system dialer, according to the
 * saved dial mode. It also stores the app's own call records as one JSON array string in
 * preferences. formatNumber is the shared normaliser used for grouping and contact matching. dial
 * and handleCallAction are the entry points from the lists and the dial pad. saveCallRecord
 * appends a record and broadcasts the change; loadCallRecords parses the same array back into
 * CallRecord objects.
 */
package com.gl.v100;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorlevel.item.CzContactItem;
import com.dorlevel.softphone.CzCallBackActivity;
import com.quadalor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨打电话（按拨打方式）和本软件通话记录的保存
 */
public class CallRecordUtil {
	/** 本软件保存的通话记录(JSON数组) */
	private static final String KEY_CALL_RECORDS = "jkey_call_records";
	/** 通话记录标识(拨打方式) */
	private static final String KEY_RECORD_DIAL_TYPE = "jkey_call_record_dialtype";

	/**
	 * 去掉空格和+86/0086前缀
	 */
	public static String formatNumber(String number) {
		// Everything except digits and plus is dropped first, so spaces, dashes and brackets
		// vanish. For example, "+86 138-0013-8000" becomes "+8613800138000" and then
		// "13800138000".
		String num = number.replaceAll("[^0-9+]", "");
		if (num.startsWith("+86")) {
			num = num.substring(3);
		} else if (num.startsWith("0086")) {
			num = num.substring(4);
		} else if (num.startsWith("86") && num.length() == 13) {
			num = num.substring(2);
		}
		return num;
	}

	/**
	 * 联系人中与输入号码相同的号码（格式化后）
	 */
	public static List<String> findNumbers(Context ctx, String number) {
		List<String> numbers = new ArrayList<String>();
		// Iterates over a snapshot of DataCache.contacts, so changes made to the shared list
		// during the loop do not affect it.
		for (CzContactItem item : new ArrayList<CzContactItem>(DataCache.contacts)) {
			for (String phone : item.phoneNumbers) {
				String num = formatNumber(phone);
				// Only the contact side is formatted here, so callers must pass an already
				// formatted number. Since every match equals that number, the result holds at most
				// one entry.
				if (num.equals(number) && !numbers.contains(num)) {
					numbers.add(num);
				}
			}
		}
		return numbers;
	}

	/**
	 * 按设置的拨打方式拨打：0回拨，1直拨(系统拨号)，2智能(有网络回拨，否则系统拨号)，3手动(每次选择)
	 */
	public static void dial(final String number, String name, final String localName, final Activity act, String extra) {
		// An empty number shows a toast and dials nothing.
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(act, act.getString(R.string.dial_number_null), Toast.LENGTH_SHORT).show();
			return;
		}
		// 名字就是号码时，用联系人的名字
		if (TextUtils.isEmpty(name) || name.equals(number)) {
			name = findContactName(number);
		}
		// Copied into a final local because the anonymous dialog listeners below capture it.
		final String callName = name;
		// The mode comes from preferences, with AppConfig.DEFAULT_DIAL_TYPE as fallback. Any value
		// other than "1", "2" or "3", including "0", takes the callback branch at the end.
		String mode = SpUtil.getString(act, SpUtil.KEY_DIAL_TYPE, AppConfig.DEFAULT_DIAL_TYPE);
		if ("1".equals(mode)) {
			systemCall(act, number);
		} else if ("2".equals(mode)) {
			// Smart mode uses callback when a network is available and the system dialer when
			// offline.
			if (NetUtil.isNetworkAvailable(act)) {
				callBack(act, number, callName, localName);
			} else {
				systemCall(act, number);
			}
		} else if ("3".equals(mode)) {
			// Manual mode asks every time. The first button starts callback and the second the
			// system dialer; each dismisses the dialog before acting.
			DialogUtil.getInstance().showChoiceDialog(act, act.getString(R.string.call_option),
					callName + ":" + number,
					act.getString(R.string.product) + act.getString(R.string.software_called),
					act.getString(R.string.system_call), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							callBack(act, number, callName, localName);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							systemCall(act, number);
						}
					});
		} else {
			callBack(act, number, callName, localName);
		}
	}

	private static String findContactName(String number) {
		String num = formatNumber(number);
		// Returns the first contact, in list order, whose formatted number matches and whose name
		// is not empty.
		for (CzContactItem item : new ArrayList<CzContactItem>(DataCache.contacts)) {
			for (String phone : item.phoneNumbers) {
				if (num.equals(formatNumber(phone)) && !TextUtils.isEmpty(item.name)) {
					return item.name;
				}
			}
		}
		return number;
	}

	/** 回拨：打开回拨等待界面 */
	private static void callBack(Activity act, String number, String name, String localName) {
		Intent intent = new Intent(act, CzCallBackActivity.class);
		intent.putExtra("callNumber", number);
		intent.putExtra("callName", name);
		intent.putExtra("localName", localName);
		act.startActivity(intent);
	}

	/** 系统拨号 */
	public static void systemCall(Activity act, String number) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still confirms the call
		// there.
		act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * 拨打输入框中的号码，号码为空时提示
	 */
	public static void handleCallAction(Activity act, String input) {
		// Dashes are removed before the empty check, so input made only of dashes counts as empty.
		// The number is then normalised and passed as its own name, so dial performs the
		// contact-name lookup.
		String number = input.replaceAll("-", "");
		if (number.length() == 0) {
			Toast.makeText(act, act.getString(R.string.dial_number_null), Toast.LENGTH_SHORT).show();
			return;
		}
		number = formatNumber(number);
		dial(number, number, PhoneAreaUtil.getAreaName(number, false, act), act, "");
	}

	/**
	 * 设置通话记录标识：之后保存的通话记录带上这个拨打方式
	 */
	public static void setCallType(Context ctx, String dialType) {
		// saveCallRecord falls back to this stored value for records with no dialType. It must
		// therefore be set before the record is saved.
		SpUtil.putString(ctx, KEY_RECORD_DIAL_TYPE, dialType);
	}

	/**
	 * 保存一条本软件的通话记录，并通知通话记录已变化
	 */
	public static void saveCallRecord(Context ctx, CallRecord r) throws JSONException {
		// Each save rewrites the whole array with the new record appended last, so stored records
		// are in save order, oldest first.
		String saved = SpUtil.getString(ctx, KEY_CALL_RECORDS);
		// An empty stored value starts a new array. A malformed one makes the JSONArray
		// constructor throw JSONException out of this method.
		JSONArray array = saved.length() > 0 ? new JSONArray(saved) : new JSONArray();
		JSONObject obj = new JSONObject();
		obj.put("name", r.name);
		obj.put("number", r.number);
		obj.put("localName", r.localName);
		obj.put("callTime", r.callTime);
		obj.put("duration", r.duration);
		obj.put("callType", r.callType);
		obj.put("dialType", TextUtils.isEmpty(r.dialType) ? SpUtil.getString(ctx, KEY_RECORD_DIAL_TYPE) : r.dialType);
		obj.put("recordType", r.recordType);
		array.put(obj);
		SpUtil.putString(ctx, KEY_CALL_RECORDS, array.toString());
		// setPackage limits the broadcast to this app, so only its own receivers hear that the
		// call log changed.
		ctx.sendBroadcast(new Intent(AppConfig.ACTION_CALL_LOG_CHANGED).setPackage(ctx.getPackageName()));
	}

	/**
	 * 读取本软件保存的通话记录
	 */
	public static ArrayList<CallRecord> loadCallRecords(Context ctx) {
		ArrayList<CallRecord> records = new ArrayList<CallRecord>();
		String saved = SpUtil.getString(ctx, KEY_CALL_RECORDS);
		// No saved data returns an empty list, never null.
		if (saved.length() == 0) {
			return records;
		}
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CallRecord r = new CallRecord();
				// The opt getters fill missing fields with an empty string or 0 instead of
				// throwing.
				r.name = obj.optString("name");
				r.number = obj.optString("number");
				r.localName = obj.optString("localName");
				r.callTime = obj.optLong("callTime");
				r.duration = obj.optLong("duration");
				r.callType = obj.optString("callType");
				r.dialType = obj.optString("dialType");
				r.recordType = obj.optInt("recordType");
				records.add(r);
			}
		} catch (JSONException e) {
			// A parse error stops the loop, but records read before it are still returned.
			e.printStackTrace();
		}
		return records;
	}
}
