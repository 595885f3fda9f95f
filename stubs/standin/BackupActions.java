/*
 * Stand-in actions for the dialer's contacts backup and restore: part of BackendServer (see there).
 * The uploaded contacts are kept in memory per account (server.accounts, key "contacts:<uid or phone>").
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupActions {

	public static void register(final BackendServer server) {
		// Counts and times of the account's backup.
		server.on("check_contacts", (params, body) -> {
			Map<String, String> backup = backupOf(server, params);
			return answer(backup, "查询成功");
		});
		// Stores the uploaded contacts (JSON array of {name, numbers}) in place of the earlier backup.
		server.on("backup_contact", (params, body) -> {
			Map<String, String> backup = backupOf(server, params);
			JSONArray contacts = new JSONArray(params.getOrDefault("contacts", "[]"));
			backup.put("contacts", contacts.toString());
			backup.put("count", String.valueOf(contacts.length()));
			backup.put("bak_time", now());
			return answer(backup, "备份成功，共备份" + contacts.length() + "位联系人");
		});
		// Returns the stored contacts for the phone to write back.
		server.on("renew_contact", (params, body) -> {
			Map<String, String> backup = backupOf(server, params);
			if (!backup.containsKey("contacts")) {
				return BackendServer.reply("1", "云端没有备份的通讯录");
			}
			backup.put("renew_time", now());
			JSONObject json = answer(backup, "恢复成功，共恢复" + backup.get("count") + "位联系人");
			json.put("contacts", new JSONArray(backup.get("contacts")));
			return json;
		});
	}

	private static Map<String, String> backupOf(BackendServer server, Map<String, String> params) {
		String uid = params.getOrDefault("uid", "");
		String key = "contacts:" + (uid.isEmpty() ? params.getOrDefault("phone", "") : uid);
		return server.accounts.computeIfAbsent(key, k -> new ConcurrentHashMap<String, String>());
	}

	private static JSONObject answer(Map<String, String> backup, String reason) throws Exception {
		JSONObject json = BackendServer.ok(reason);
		json.put("server_num", Integer.parseInt(backup.getOrDefault("count", "0")));
		json.put("bak_time", backup.getOrDefault("bak_time", ""));
		json.put("renew_time", backup.getOrDefault("renew_time", ""));
		return json;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
