/*
 * Talks to the app server for contact backup: a count check, an upload of all local contacts, and
 * a restore into the phone's contacts. Each operation runs on its own new thread and goes through
 * request. request posts a form with the user id and phone from preferences and returns the reply
 * only when its result is "0". Results go back to the caller's Handler as messages whose what is
 * CallApi.SUCCESS or CallApi.FAILED and whose data holds flag and reason. The counts and times the
 * backup page shows are cached in preferences.
 */
package com.gl.v100;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorlevel.item.CzContactItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通讯录备份与恢复：查询云端通讯录数、上传本地通讯录、把云端通讯录恢复到本地。
 * 结果发给handler：1234成功(flag, reason)，2345失败(flag, reason)
 */
public class ContactsRequestManager {
	/**
	 * These flags only label which operation a handler message belongs to; they are not sent to
	 * the server.
	 */
	public static final String FLAG_CHECK = "com.kc.logic.check_contacts";
	public static final String FLAG_BACKUP = "action.backup_contact";
	public static final String FLAG_RENEW = "action.renew_contact";
	private static ContactsRequestManager instance;
	private Context mContext;
	private OkHttpClient client = new OkHttpClient();

	private ContactsRequestManager(Context context) {
		// The application context is kept, so the singleton does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized ContactsRequestManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ContactsRequestManager(ctx);
		} else {
			// Later calls only refresh the stored application context; the same instance and
			// OkHttpClient are reused.
			instance.mContext = ctx.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 进入备份页面时先查询本地和云端通讯录数
	 */
	public ContactsSyncHelper createSyncHelper(Handler handler) {
		// The check runs asynchronously, so its result may reach the handler before or after the
		// caller starts using the returned helper.
		checkContacts(handler);
		return new ContactsSyncHelper(mContext, handler);
	}

	private void checkContacts(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					// A failure to count local contacts is only logged; the server check still
					// runs.
					SpUtil.putInt(mContext, "ContactLocalNum", ContactsUtil.getLocalContactCount(mContext));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On failure, request has already sent the FAILED message, so a null reply simply
				// ends the thread.
				JSONObject reply = request("check_contacts", new Hashtable<String, String>(), FLAG_CHECK, handler);
				if (reply != null) {
					SpUtil.putInt(mContext, "ContactServerNum", reply.optInt("server_num"));
					SpUtil.putString(mContext, "ContactBakTime", reply.optString("bak_time"));
					SpUtil.putString(mContext, "ContactRenewBakTime", reply.optString("renew_time"));
					send(handler, CallApi.SUCCESS, FLAG_CHECK, reply.optString("reason"));
				}
			}
		}.start();
	}

	/**
	 * 上传本地通讯录
	 */
	public void backupContacts(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Contacts are read fresh from the phone, not from DataCache. They are uploaded in
				// one contacts parameter as a JSON array of objects, each with a name and a
				// numbers array.
				ArrayList<CzContactItem> contacts = ContactsUtil.loadContacts(mContext);
				JSONArray array = new JSONArray();
				for (CzContactItem item : contacts) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("name", item.name);
						obj.put("numbers", new JSONArray(item.phoneNumbers));
					} catch (Exception e) {
						e.printStackTrace();
					}
					array.put(obj);
				}
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("contacts", array.toString());
				JSONObject reply = request("backup_contact", params, FLAG_BACKUP, handler);
				if (reply != null) {
					// The local count is stored only after the server accepts the upload.
					SpUtil.putInt(mContext, "ContactLocalNum", contacts.size());
					SpUtil.putInt(mContext, "ContactServerNum", reply.optInt("server_num"));
					SpUtil.putString(mContext, "ContactBakTime", reply.optString("bak_time"));
					send(handler, CallApi.SUCCESS, FLAG_BACKUP, reply.optString("reason"));
				}
			}
		}.start();
	}

	/**
	 * 把云端通讯录恢复到本地，本地已有的号码不重复添加
	 */
	public void renewContacts(final Hashtable<String, String> params, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// If request fails it has already reported the failure, so nothing is inserted and
				// the cached counts stay unchanged.
				JSONObject reply = request("renew_contact", params, FLAG_RENEW, handler);
				if (reply == null) {
					return;
				}
				try {
					JSONArray array = reply.getJSONArray("contacts");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						JSONArray numbers = obj.getJSONArray("numbers");
						ArrayList<String> list = new ArrayList<String>();
						for (int j = 0; j < numbers.length(); j++) {
							list.add(numbers.getString(j));
						}
						// Only the first number of each restored contact is checked against local
						// contacts. A contact with no numbers is always inserted.
						if (list.isEmpty() || ContactsUtil.loadContact(list.get(0)) == null) {
							ContactsUtil.insertContact(mContext, obj.optString("name"), list);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any error stops the restore midway. Contacts inserted before the error stay,
					// and a fixed failure reason is sent.
					send(handler, CallApi.FAILED, FLAG_RENEW, "恢复通讯录失败");
					return;
				}
				SpUtil.putInt(mContext, "ContactServerNum", reply.optInt("server_num"));
				SpUtil.putString(mContext, "ContactRenewBakTime", reply.optString("renew_time"));
				send(handler, CallApi.SUCCESS, FLAG_RENEW, reply.optString("reason"));
			}
		}.start();
	}

	/**
	 * 发请求到 服务器地址/action，成功返回回复；失败时发2345并返回null
	 */
	private JSONObject request(String action, Hashtable<String, String> params, String flag, Handler handler) {
		FormBody.Builder body = new FormBody.Builder();
		// Every request carries the uid and phone from preferences, then the caller's params;
		// backup_contact, for example, adds a single contacts field.
		body.add("uid", SpUtil.getString(mContext, "jkey_user_id"));
		body.add("phone", SpUtil.getString(mContext, "PREFS_PHONE_NUMBER"));
		for (Map.Entry<String, String> entry : params.entrySet()) {
			body.add(entry.getKey(), entry.getValue());
		}
		// The action name becomes the last path segment of the server URL, e.g. check_contacts.
		Request request = new Request.Builder().url(AppConfig.serverUrl() + "/" + action).post(body.build()).build();
		try {
			// execute blocks until the reply arrives, which is why every caller runs this on its
			// own thread.
			Response response = client.newCall(request).execute();
			JSONObject reply = new JSONObject(response.body().string());
			response.close();
			// Only result "0" counts as success. Any other value forwards the server's reason in a
			// FAILED message.
			if ("0".equals(reply.optString("result"))) {
				return reply;
			}
			send(handler, CallApi.FAILED, flag, reply.optString("reason"));
		} catch (Exception e) {
			e.printStackTrace();
			// Network errors and unparseable replies both end here with the same generic message.
			send(handler, CallApi.FAILED, flag, "网络连接失败，请稍后再试");
		}
		return null;
	}

	private void send(Handler handler, int what, String flag, String reason) {
		// Messages go through the caller's handler, so results are handled on that handler's
		// thread; handler must not be null.
		Message msg = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString("flag", flag);
		bundle.putString("reason", reason);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
