/*
 * Stand-in actions of the app box's back-end (com.ralrino): part of BackendServer (see there).
 * Catalogue pages, topid lists and topics come from the "box" section of backend-data.json;
 * topic like/dislike counters, reviews and report counts are kept in server.accounts under "box.*" keys;
 * icons, banner images, imageindex.jpg and APKs are made here and served as bytes by "box/file?name=".
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoxActions {

	public static void register(final BackendServer server) {
		final JSONObject box = server.data.optJSONObject("box");

		// S1 推荐列表：pageNo 从 1 起；第一页带轮播和今日推荐
		server.on("box/recommend", (p, body) -> {
			int page = Integer.parseInt(p.getOrDefault("pageNo", "1"));
			JSONObject json = page(server, box, box.getJSONArray("recommend"), page);
			if (page == 1) {
				JSONArray banners = new JSONArray();
				for (int i = 0; i < box.getJSONArray("banners").length(); i++) {
					JSONObject b = box.getJSONArray("banners").getJSONObject(i);
					JSONObject app = app(server, box, b.getString("id"));
					app.put("imageUrl", server.address() + "/box/file?name=banner_" + b.getString("id") + ".png");
					app.put("imageNum", b.getString("imageNum"));
					banners.put(app);
				}
				json.put("bannerList", banners);
				json.put("todayRecomList", apps(server, box, box.getJSONArray("today"), 0, 1000));
			}
			return json;
		});

		// S2 排行、达人、礼包列表：topid 103-108，pageNo 从 1 起
		server.on("box/toplist", (p, body) -> {
			JSONArray ids = box.getJSONObject("lists").optJSONArray(p.getOrDefault("topid", ""));
			if (ids == null) {
				return BackendServer.reply("1", "没有该列表").put("code", "404");
			}
			return page(server, box, ids, Integer.parseInt(p.getOrDefault("pageNo", "1")));
		});

		// S3 专题信息流：p_recomid，offset 起的一页；赞/踩数取内存中的计数
		server.on("box/topic", (p, body) -> {
			JSONObject topic = box.getJSONObject("topics").optJSONObject(p.getOrDefault("p_recomid", ""));
			if (topic == null) {
				return BackendServer.reply("1", "专题不存在").put("errorCode", "1");
			}
			Map<String, String> votes = votes(server, topic);
			JSONArray ids = topic.getJSONArray("items");
			int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
			return BackendServer.ok("").put("errorCode", "0").put("keyId", topic.getInt("keyId"))
					.put("iconUrl", server.address() + "/box/file?name=topic_" + topic.getInt("keyId") + ".png")
					.put("likeCount", Integer.parseInt(votes.get("like")))
					.put("dislikeCount", Integer.parseInt(votes.get("dislike")))
					.put("maxItems", String.valueOf(ids.length()))
					.put("items", apps(server, box, ids, offset, box.getInt("pageSize")));
		});

		// S4 专题赞/踩：keyId，vote 1 赞 0 踩
		server.on("box/vote", (p, body) -> {
			JSONObject topics = box.getJSONObject("topics");
			for (Iterator<String> keys = topics.keys(); keys.hasNext();) {
				JSONObject topic = topics.getJSONObject(keys.next());
				if (String.valueOf(topic.getInt("keyId")).equals(p.get("keyId"))) {
					Map<String, String> votes = votes(server, topic);
					synchronized (votes) {
						String field = "1".equals(p.get("vote")) ? "like" : "dislike";
						votes.put(field, String.valueOf(Integer.parseInt(votes.get(field)) + 1));
					}
					return BackendServer.ok("感谢您的评价").put("likeCount", votes.get("like")).put("dislikeCount", votes.get("dislike"));
				}
			}
			return BackendServer.reply("1", "专题不存在");
		});

		// S5 评论：adid，rating 1-5，text；收到的评论存为 box.review.N
		server.on("box/review", (p, body) -> {
			String rating = p.getOrDefault("rating", "");
			if (!rating.matches("[1-5]")) {
				return BackendServer.reply("2", "请选择1-5星");
			}
			synchronized (server.accounts) {
				int n = 1;
				while (server.accounts.containsKey("box.review." + n)) {
					n++;
				}
				Map<String, String> review = new ConcurrentHashMap<String, String>();
				review.put("adid", p.getOrDefault("adid", ""));
				review.put("rating", rating);
				review.put("text", p.getOrDefault("text", ""));
				server.accounts.put("box.review." + n, review);
			}
			return BackendServer.ok("评论成功");
		});

		// S6 统计：kind（tab、popup、offer、download）和 value，计数存在 box.reports
		server.on("box/report", (p, body) -> {
			Map<String, String> counts = server.accounts.computeIfAbsent("box.reports", k -> new ConcurrentHashMap<String, String>());
			synchronized (counts) {
				String key = p.getOrDefault("kind", "") + ":" + p.getOrDefault("value", "");
				counts.put(key, String.valueOf(Integer.parseInt(counts.getOrDefault(key, "0")) + 1));
			}
			return BackendServer.ok("");
		});

		// S7 静态文件：图片（png/jpg）和安装包（apk）
		server.on("box/file", (p, body) -> {
			String name = p.getOrDefault("name", "");
			if (name.endsWith(".apk")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				// The package built here is a zip whose only entry is assets/app.txt, holding the
				// requested name. It has no AndroidManifest.xml and no code, so Android's
				// installer rejects it, whereas the apkUrl of a real app box leads to an
				// installable APK.
				zip.putNextEntry(new ZipEntry("assets/app.txt"));
				zip.write(name.getBytes("UTF-8"));
				zip.closeEntry();
				zip.close();
				return bytes.toByteArray();
			}
			if (name.endsWith(".png") || name.endsWith(".jpg")) {
				boolean big = !name.startsWith("icon_");
				// Every image is one flat colour, with the hue taken from the name's hash masked
				// to 0-255 and divided by 255, so a given name always gets the same colour. Names
				// starting with icon_ give 48×48 images; banners, topic icons and imageindex.jpg
				// all give 320×180. A real app box serves actual artwork instead.
				BufferedImage image = new BufferedImage(big ? 320 : 48, big ? 180 : 48, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
				for (int y = 0; y < image.getHeight(); y++) {
					for (int x = 0; x < image.getWidth(); x++) {
						image.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", bytes);
				return bytes.toByteArray();
			}
			return null;
		});
	}

	/** 一页应用（pageSize 条）及总数；code "100" */
	private static JSONObject page(BackendServer server, JSONObject box, JSONArray ids, int page) throws Exception {
		int size = box.getInt("pageSize");
		return BackendServer.ok("").put("code", "100").put("totalCount", String.valueOf(ids.length()))
				.put("adList", apps(server, box, ids, (page - 1) * size, size));
	}

	private static JSONArray apps(BackendServer server, JSONObject box, JSONArray ids, int from, int count) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 0); i < ids.length() && i < from + count; i++) {
			list.put(app(server, box, ids.getString(i)));
		}
		return list;
	}

	/** 一个应用条目，带图标和安装包地址 */
	private static JSONObject app(BackendServer server, JSONObject box, String id) throws Exception {
		JSONArray apps = box.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("id").equals(id)) {
				JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
				app.put("iconUrl", server.address() + "/box/file?name=icon_" + id + ".png");
				app.put("apkUrl", server.address() + "/box/file?name=app_" + id + ".apk");
				return app;
			}
		}
		throw new IllegalArgumentException("no app " + id);
	}

	/** 专题的赞/踩计数，首次从数据文件取初值 */
	private static Map<String, String> votes(BackendServer server, JSONObject topic) {
		return server.accounts.computeIfAbsent("box.topic." + topic.optInt("keyId"), k -> {
			Map<String, String> votes = new ConcurrentHashMap<String, String>();
			votes.put("like", String.valueOf(topic.optInt("likeCount")));
			votes.put("dislike", String.valueOf(topic.optInt("dislikeCount")));
			return votes;
		});
	}
}
