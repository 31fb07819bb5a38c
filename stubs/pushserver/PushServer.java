/*
 * Stand-in for the app's push server (www.push-server.example, www.notify-host.example),
 * which can't be had: a small HTTP server on a free loopback port. start() points the
 * JVM's HTTP proxy at it, so the app's URLs stay as written, and stop() restores it.
 * It keeps the registered devices, the messages and news sent to each phone (put in by
 * send, as the server's admin does), the APK link, the invitations and the feedback,
 * and answers each request by its path from that state.
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushServer {

	public static final String MESSAGES = "androidMessages/getAndroid.do";
	public static final String NEWS = "androidNews/getNews.do";
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	/** Registered devices by registration id: regId, name, email, mobNo. */
	public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
	/** Invitations sent: phNo, message. */
	public final List<Map<String, String>> invitations = new ArrayList<>();
	/** Feedback received: phNo, message. */
	public final List<Map<String, String>> feedback = new ArrayList<>();
	public final Map<String, String> apkUrls = new HashMap<>();

	private final Map<String, List<Map<String, String>>> sent = new HashMap<>();
	private HttpServer server;
	private String proxyHost, proxyPort;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/gcm/", this::handle);
		server.start();
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** Sends a message (list MESSAGES) or news (list NEWS) to a phone at the given time. */
	public synchronized void send(String list, String phNo, String groupName, String title, String message,
			LocalDateTime dateTime) {
		Map<String, String> item = new HashMap<>();
		item.put("dateTime", DATE_TIME.format(dateTime));
		item.put("message", message);
		item.put("groupName", groupName);
		item.put("title", title);
		item.put("phNo", phNo);
		sent.computeIfAbsent(list, k -> new ArrayList<>()).add(item);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		try (InputStream in = exchange.getRequestBody()) {
			params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		}
		String path = exchange.getRequestURI().getPath().substring("/gcm/".length());
		String phNo = params.get("phNo");
		int status = 200;
		String answer;
		try {
			switch (path) {
			case "register":
				devices.put(params.get("regId"), params);
				answer = "OK";
				break;
			case "unregister":
				status = devices.remove(params.get("regId")) == null ? 404 : 200;
				answer = status == 200 ? "OK" : "Unknown device";
				break;
			case "ApkUrlAction/getApkUrl.do":
				answer = new JSONObject().put("url", apkUrls.getOrDefault(params.get("clientName"), "")).toString();
				break;
			case "SendHttpMsgAction/SendHttpMsg.do":
				boolean registered = devices.values().stream().anyMatch(d -> phNo.equals(d.get("mobNo")));
				if (!registered) {
					invitations.add(params);
				}
				answer = new JSONObject().put("status", registered ? "User Already Registar." : "Message Sent.")
						.put("phNo", phNo).toString();
				break;
			case "sendFeedbackAdminAction/sendFeedbackAdmin.do":
				feedback.add(params);
				answer = "Feedback " + feedback.size() + " received from " + phNo + ". Thank you.";
				break;
			case MESSAGES:
			case NEWS:
				answer = new JSONObject().put("gcmSentMessages", list(path, params)).toString();
				break;
			default:
				status = 404;
				answer = "Not found";
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** What was sent to the phone: newest first, none older than olderRecords days, maxRecords at most. */
	private JSONArray list(String list, Map<String, String> params) {
		String since = DATE_TIME.format(LocalDateTime.now().minusDays(Long.parseLong(params.get("olderRecords"))));
		JSONArray answer = new JSONArray();
		sent.getOrDefault(list, new ArrayList<>()).stream()
				.filter(m -> m.get("phNo").equals(params.get("phNo")) && m.get("dateTime").compareTo(since) >= 0)
				.sorted(Comparator.comparing((Map<String, String> m) -> m.get("dateTime")).reversed())
				.limit(Long.parseLong(params.get("maxRecords")))
				.forEach(m -> {
					Map<String, String> item = new HashMap<>(m);
					item.remove("phNo");
					answer.put(new JSONObject(item));
				});
		return answer;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new LinkedHashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
