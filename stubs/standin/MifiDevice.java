/*
 * Stand-in for the MiFi router (the device the app's MiFi screens talk to, normally on the local
 * network), which can't be had here. A tiny JDK HttpServer on 127.0.0.1 on the port given (0 for any):
 * "/" takes a JSON command such as {"msg":"GET","seq":4294967295} and answers with the device state;
 * "/vad" takes a firmware upload (the body is the file) and keeps it in memory. Point the setting
 * mifi_url (system property) at address() to use it. Nothing is flashed.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MifiDevice {
	private final HttpServer server;
	/** Firmware version the device reports. */
	public volatile String version = "1.0.0";
	/** The last firmware file uploaded, or null. */
	public volatile byte[] firmware;
	/** Every command received, in order. */
	public final List<String> commands = new ArrayList<String>();

	public MifiDevice(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/vad", this::upload);
		server.createContext("/", this::command);
	}

	public MifiDevice start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The address to give the app: http://127.0.0.1:port */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void command(HttpExchange ex) throws IOException {
		String text = new String(BackendServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		synchronized (commands) {
			commands.add(text);
		}
		try {
			JSONObject cmd = new JSONObject(text);
			JSONObject reply = new JSONObject();
			reply.put("msg", cmd.optString("msg"));
			reply.put("seq", cmd.opt("seq"));
			reply.put("result", "0");
			reply.put("version", version);
			answer(ex, 200, reply.toString());
		} catch (Exception e) {
			answer(ex, 400, "{\"result\":\"400\",\"reason\":\"bad command\"}");
		}
	}

	private void upload(HttpExchange ex) throws IOException {
		byte[] body = BackendServer.readAll(ex.getRequestBody());
		if (body.length == 0) {
			answer(ex, 400, "{\"result\":\"400\",\"reason\":\"empty file\"}");
			return;
		}
		firmware = body;
		answer(ex, 200, "{\"result\":\"0\",\"reason\":\"upload ok\",\"size\":" + body.length + "}");
	}

	private static void answer(HttpExchange ex, int status, String json) throws IOException {
		byte[] out = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}
