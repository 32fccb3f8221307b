/*
 * Stand-in for the SDK back end, which can't be had here: a small working server on the JDK's
 * com.sun.net.httpserver that checks signs, hands out activation codes, the app's config, player
 * ids and order numbers, keeps role records and statistics, decides on updates and serves the
 * update APK with byte ranges.
 *
 * Run: java stubs/backend/sdkserver/SdkServer.java [port] [settings file]
 * (default 8123 and sdkserver.properties beside this file), then start the SDK with
 * -Dsupersdk.server=http://127.0.0.1:PORT/sdk
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {
	/** Error codes the SDK maps: 1012 is a bad sign; the rest are shown as they are. */
	static final int ERR_PROTOCOL = 1000, ERR_PARAM = 1001, ERR_PLAYER = 1005, ERR_ORDER = 1006, ERR_SIGN = 1012;

	private final Properties settings;
	private HttpServer http;
	private String base;

	private final Map<String, String> activations = new ConcurrentHashMap<>();
	private final Map<String, String> players = new ConcurrentHashMap<>(); // openid -> app id
	public final Map<String, String> orders = new ConcurrentHashMap<>(); // order number -> openid
	private final AtomicLong orderSeq = new AtomicLong();
	/** Every request the SDK sent, as decoded form fields, in order. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
	public final List<String> statistics = new CopyOnWriteArrayList<>();
	/** The Range headers of the APK downloads. */
	public final List<String> ranges = new CopyOnWriteArrayList<>();

	public SdkServer(Properties settings) {
		this.settings = settings;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
		String file = args.length > 1 ? args[1] : "stubs/backend/sdkserver/sdkserver.properties";
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		SdkServer server = new SdkServer(settings);
		server.start(port);
		System.out.println("SDK back end at " + server.url());
	}

	public void start(int port) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
		http.createContext("/sdk", this::handleApi);
		http.createContext("/apk/", this::handleApk);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The address that the SDK's supersdk.server setting takes. */
	public String url() {
		return base + "/sdk";
	}

	private void handleApi(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = parseForm(body);
		if (!form.containsKey("protocol")) { // encrypted body
			try {
				form = parseForm(new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				form = new HashMap<>();
			}
		}
		requests.add(form);
		Map<String, Object> answer;
		try {
			answer = answer(form);
		} catch (Refused r) {
			answer = new LinkedHashMap<>();
			answer.put("status", 400);
			answer.put("error", r.code);
			answer.put("errorMsg", r.getMessage());
		}
		byte[] out = URLEncoder.encode(toJson(answer), "UTF-8").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Map<String, Object> answer(Map<String, String> form) throws Refused {
		Map<String, Object> ok = new LinkedHashMap<>();
		ok.put("status", 200);
		String appId = form.get("appid");
		String protocol = String.valueOf(form.get("protocol"));
		switch (protocol) {
		case "120030":
			checkSign(form);
			ok.put("content", activations.computeIfAbsent(need(form, "devicecode"),
					code -> md5("activation|" + appId + "|" + code).substring(0, 16)));
			return ok;
		case "120031":
			checkSign(form);
			ok.put("content", settings.getProperty("content", ""));
			ok.put("url", url());
			ok.put("callbackurl", settings.getProperty("callbackurl", base + "/notify"));
			ok.put("merid", Integer.parseInt(settings.getProperty("merid")));
			ok.put("unionappid", Integer.parseInt(settings.getProperty("unionappid")));
			ok.put("unionappkey", Integer.parseInt(settings.getProperty("unionappkey")));
			ok.put("rate", Integer.parseInt(settings.getProperty("rate", "10")));
			ok.put("logflag", Integer.parseInt(settings.getProperty("logflag", "1")));
			int flag = updateFlag(form.getOrDefault("appversion", ""));
			ok.put("updateflag", flag);
			ok.put("updateurl", flag == 0 ? "" : base + "/apk/" + settings.getProperty("apk.name", "game.apk"));
			ok.put("tipinfo", flag == 0 ? "" : settings.getProperty("tipinfo", "")
					+ settings.getProperty("version.newest"));
			return ok;
		case "120032": {
			knownApp(appId);
			String token = need(form, "token");
			String openid = "u" + md5(appId + "|" + token).substring(0, 15);
			players.put(openid, appId);
			long timestamp = System.currentTimeMillis() / 1000;
			ok.put("openid", openid);
			ok.put("timestamp", timestamp);
			ok.put("token", md5(openid + "|" + timestamp + "|" + token));
			ok.put("sign", md5(openid + "|" + timestamp + "|" + settings.getProperty("app." + appId)));
			return ok;
		}
		case "120033": {
			String openid = player(form);
			double bill = number(need(form, "paybill"));
			if (!(bill > 0))
				throw new Refused(ERR_ORDER, "paybill must be more than 0");
			String orderNum = String.format("%d%06d", System.currentTimeMillis() / 1000, orderSeq.incrementAndGet());
			orders.put(orderNum, openid);
			ok.put("ordernum", orderNum);
			return ok;
		}
		case "120034": {
			player(form);
			String dataflag = need(form, "dataflag");
			if (!dataflag.equals("1") && !dataflag.equals("2"))
				throw new Refused(ERR_PARAM, "dataflag must be 1 or 2");
			need(form, "serverid");
			roles.add(form);
			return ok;
		}
		case "120035": {
			String openid = player(form);
			if (!openid.equals(orders.get(need(form, "ordernum"))))
				throw new Refused(ERR_ORDER, "no such order");
			return ok;
		}
		case "120036":
			knownApp(appId);
			statistics.add(String.valueOf((int) number(need(form, "apiflag"))));
			return ok;
		default:
			throw new Refused(ERR_PROTOCOL, "unknown protocol " + protocol);
		}
	}

	/** Below the oldest supported version: 1 (mandatory); below the newest: 2 (optional); else 0. */
	int updateFlag(String appVersion) {
		if (compareVersions(appVersion, settings.getProperty("version.oldest", "0")) < 0)
			return 1;
		if (compareVersions(appVersion, settings.getProperty("version.newest", "0")) < 0)
			return 2;
		return 0;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? (int) number(x[i]) : 0, i < y.length ? (int) number(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private void checkSign(Map<String, String> form) throws Refused {
		String key = settings.getProperty("app." + form.get("appid"));
		if (key == null || !md5(form.get("appid") + "|" + key).equals(form.get("sign")))
			throw new Refused(ERR_SIGN, "sign error");
	}

	private void knownApp(String appId) throws Refused {
		if (settings.getProperty("app." + appId) == null)
			throw new Refused(ERR_SIGN, "unknown app");
	}

	private String player(Map<String, String> form) throws Refused {
		String openid = form.get("openid");
		if (openid == null || !players.containsKey(openid))
			throw new Refused(ERR_PLAYER, "unknown player");
		return openid;
	}

	private static String need(Map<String, String> form, String key) throws Refused {
		String value = form.get(key);
		if (value == null || value.isEmpty())
			throw new Refused(ERR_PARAM, key + " is missing");
		return value;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The update APK: HEAD gives its length, GET with "Range: bytes=N-" the rest from N. */
	private void handleApk(HttpExchange ex) throws IOException {
		String path = settings.getProperty("apk.file", "");
		String name = ex.getRequestURI().getPath().substring("/apk/".length());
		java.io.File file = new java.io.File(path);
		if (path.isEmpty() || !name.equals(settings.getProperty("apk.name", "game.apk")) || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		long length = file.length();
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null) {
			ranges.add(range);
			from = (long) number(range.replaceAll("^bytes=(\\d+)-.*$", "$1"));
			if (from >= length) {
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream os = ex.getResponseBody()) {
			in.seek(from);
			ex.sendResponseHeaders(range == null ? 200 : 206, length - from);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				os.write(buf, 0, n);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String toJson(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append(quote(e.getKey())).append(':');
			Object v = e.getValue();
			sb.append(v instanceof Number ? v.toString() : quote(String.valueOf(v)));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
