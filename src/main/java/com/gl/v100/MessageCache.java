/*
 * Keeps rich messages as one JSON array string in preferences and mirrors them as rows in the
 * shared messages list. saveMessages merges new messages in front, load appends stored entries by
 * index, and deleteMessage removes by id from both. All three lock the class, so they cannot
 * interleave.
 */
package com.gl.v100;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 富消息（点对点推送消息）的本地存储和内存列表。
 * CallApi.requestMessages 取到的消息数组交给 saveMessages 存进 SharedPreferences（新消息排在前面）；
 * load 把存储里的消息读进 messages。每行是 [0] MessageInfo（头部），[1] ArrayList&lt;MessageContent&gt;（内容）。
 * 一条消息的 JSON 见 RichMessage；内容放在 "contents" 数组里，没有时消息本身就是它唯一的一段内容。
 * 消息中心（CzInformationActivity）用的也是这个列表和这些操作。
 */
public class MessageCache {

	private static final String TAG = "MessageCache";
	/** 存放消息 JSON 数组的键 */
	private static final String KEY_MESSAGES = "jkey_richmessage_data";

	/** 已读入的消息；对象始终是同一个，只清空不替换 */
	public static final ArrayList<ArrayList<Object>> messages = new ArrayList<ArrayList<Object>>();

	/**
	 * 保存服务器返回的消息数组，按 id 去重，新消息放在已存消息的前面。有新消息时清空内存列表，
	 * 下次 load 重新读取。
	 *
	 * @return 新消息的条数
	 */
	public static synchronized int saveMessages(Context ctx, String jsonArray) {
		JSONArray incoming;
		try {
			incoming = new JSONArray(jsonArray);
		} catch (Exception e) {
			LogUtil.i(TAG, "消息数据无法解析: " + e);
			return 0;
		}
		JSONArray stored = readStore(ctx);
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < stored.length(); i++) {
			JSONObject json = stored.optJSONObject(i);
			if (json != null) {
				ids.add(json.optString("id"));
			}
		}
		JSONArray merged = new JSONArray();
		int added = 0;
		for (int i = 0; i < incoming.length(); i++) {
			JSONObject json = incoming.optJSONObject(i);
			// ids.add returns false for a known id, which also drops repeats within one batch:
			// stored [A,B] and incoming [C,A,C] give merged [C], then A and B are appended for
			// [C,A,B], and 1 is returned.
			if (json != null && ids.add(json.optString("id"))) {
				merged.put(json);
				added++;
			}
		}
		// With nothing new, both storage and the in-memory list are left untouched.
		if (added > 0) {
			for (int i = 0; i < stored.length(); i++) {
				merged.put(stored.opt(i));
			}
			SpUtil.putString(ctx, KEY_MESSAGES, merged.toString());
			// Clearing makes the next load from index 0 rebuild the list in the new order.
			messages.clear();
		}
		return added;
	}

	/**
	 * 同步读入已存的第 currentCount 条以后的全部消息，追加到 messages。
	 * 读到消息时给 handler 发 100；一条也没读到且列表为空时发 110。
	 *
	 * @param pageType 消息类别，目前只有 1（点对点消息）
	 * @return 本次读入的条数
	 */
	public static synchronized int load(Context ctx, Handler handler, int currentCount, int pageType) {
		JSONArray stored = readStore(ctx);
		int loaded = 0;
		// currentCount indexes the stored array, so 25 stored with currentCount 20 reads the last
		// 5; everything remaining is read, not just a page.
		for (int i = currentCount; i < stored.length(); i++) {
			JSONObject json = stored.optJSONObject(i);
			if (json != null) {
				messages.add(toRow(json));
				loaded++;
			}
		}
		if (handler != null) {
			// No message is sent when nothing new was read but the list already has rows.
			if (loaded > 0) {
				handler.sendEmptyMessage(100);
			} else if (messages.size() == 0) {
				handler.sendEmptyMessage(110);
			}
		}
		return loaded;
	}

	/**
	 * 从本地存储和内存列表中删除一条消息，成功给 handler 发 200，找不到发 210。
	 */
	public static synchronized void deleteMessage(String id, Handler handler, Context ctx) {
		JSONArray stored = readStore(ctx);
		JSONArray kept = new JSONArray();
		boolean found = false;
		for (int i = 0; i < stored.length(); i++) {
			JSONObject json = stored.optJSONObject(i);
			// Every stored entry with the id is dropped, not just the first.
			if (json != null && json.optString("id").equals(id)) {
				found = true;
			} else {
				kept.put(stored.opt(i));
			}
		}
		if (found) {
			SpUtil.putString(ctx, KEY_MESSAGES, kept.toString());
			// Walking backwards keeps remove(i) from shifting rows that are still to be checked.
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (((RichMessage) messages.get(i).get(0)).getId().equals(id)) {
					messages.remove(i);
				}
			}
		}
		if (handler != null) {
			handler.sendEmptyMessage(found ? 200 : 210);
		}
	}

	private static JSONArray readStore(Context ctx) {
		String data = SpUtil.getString(ctx, KEY_MESSAGES);
		try {
			// A missing, null or unparsable value all give an empty array, since the length call
			// is inside the try.
			return data.length() > 0 ? new JSONArray(data) : new JSONArray();
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	private static ArrayList<Object> toRow(JSONObject json) {
		ArrayList<MessageContent> contents = new ArrayList<MessageContent>();
		JSONArray items = json.optJSONArray("contents");
		// A message without a non-empty contents array becomes its own single content; null items
		// in the array are skipped.
		if (items == null || items.length() == 0) {
			contents.add(new MessageContent(json));
		} else {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				if (item != null) {
					contents.add(new MessageContent(item));
				}
			}
		}
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(new MessageInfo(json));
		row.add(contents);
		return row;
	}
}
