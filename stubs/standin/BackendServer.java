/*
 * Stand-in for the back-end servers the app talks to (the dialer's, the older version's and the
 * app box's), which can't be had here. A small in-memory HTTP server on 127.0.0.1: each request is
 * "<address>/<action>" with form parameters (query string or urlencoded body); each answer is JSON
 * with "result" ("0" = ok, else a code) and "reason", plus the fields its caller reads. Content the
 * operator publishes comes from backend-data.json beside this file. Each part registers its own
 * actions (DialerActions, KcActions, BoxActions). Not the real service: nothing is sent or paid.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** One action: answers a request from its parameters and raw body. Returns a JSONObject, a String or a byte[]. */
	public interface Action {
		Object handle(Map<String, String> params, byte[] body) throws Exception;
	}

	/** Data file with the operator's content (goods, ads, messages, upgrade info, box catalogue). */
	public static final String DATA_FILE = "stubs/standin/backend-data.json";

	private final HttpServer server;
	private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
	/** The operator's published content, read from the data file; tests may change it. */
	public final JSONObject data;
	/** Accounts and other state of each part, kept in memory: key -> record. */
	public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<String, Map<String, String>>();
	/** Messages the server would send by SMS or voice: phone -> last code. */
	public final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
	/** Every request received, as "action?params", in order. */
	public final List<String> requests = new ArrayList<String>();

	public BackendServer(int port) throws IOException {
		String text = new String(Files.readAllBytes(new File(System.getProperty("standin.data", DATA_FILE)).toPath()),
				StandardCharsets.UTF_8);
		try {
			data = new JSONObject(text);
		} catch (Exception e) {
			throw new IOException("bad data file: " + e.getMessage());
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::serve);
		DialerActions.register(this);
		BackupActions.register(this);
		KcActions.register(this);
		BoxActions.register(this);
	}

	public BackendServer start() {
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The address to give the app: http://127.0.0.1:port */
	public String address() {
		return "http://127.0.0.1:" + port();
	}

	/** Registers the action answering "<address>/<path>" (path without the leading slash). */
	public void on(String path, Action action) {
		actions.put(path, action);
	}

	/** Issues a code for a phone and prints it as the SMS it would send. */
	public String issueCode(String phone) {
		String code = String.valueOf(1000 + new java.util.Random().nextInt(9000)); // four digits: the app takes four from the SMS (MySmsReceiver)
		sentCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	/** Checks a code issued for a phone; a code is good once. */
	public boolean checkCode(String phone, String code) {
		return code != null && code.equals(sentCodes.get(phone)) && sentCodes.remove(phone) != null;
	}

	public static JSONObject ok(String reason) {
		return reply("0", reason);
	}

	public static JSONObject reply(String result, String reason) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", result);
			json.put("reason", reason);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), params);
			}
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			synchronized (requests) {
				requests.add(path + "?" + params);
			}
			Action action = actions.get(path);
			Object answer = action == null ? null : action.handle(params, body);
			if (answer == null) {
				status = 404;
				out = reply("404", "no such action: " + path).toString().getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "application/octet-stream";
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = reply("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	/** Starts the server on the port given (0 for any) and prints its address. */
	public static void main(String[] args) throws Exception {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println("stand-in back-end at " + s.address());
	}
}
