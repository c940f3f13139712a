/*
 * Stand-in for the app's backend (the server behind AppConfig.host), for tests and the launcher only.
 * It answers /WeiCity/<servlet>!<method> as the app's services call it: GET query strings and multipart
 * POSTs, always HTTP 200 with one line of JSON carrying resultCode/resultDesc. Its state is kept in memory,
 * seeded from stubs/server/seed.json and, one file a part, stubs/server/seed/*.json; every reply is computed from
 * that state and the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class StubServer {
	public static final String SUCCESS = "0000";

	/** The whole state: the seed file as read, changed in place by the calls. */
	public final JsonObject db;
	private final HttpServer server;
	private final Map<String, Function<Request, JsonObject>> routes = new HashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** The URLs of the files served, in order. */
	public final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The path and query of each API request, in order. */
	public final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
	private int nextFile = 1;
	private final Accounts accounts;

	/** One call: its parameters (text parts) and uploaded files (by part name). */
	public static class Request {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> uploads = new HashMap<>();

		public String get(String name) {
			return params.get(name);
		}

		public String get(String name, String def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : v;
		}
	}

	public StubServer(String seedPath) throws IOException {
		db = read(Paths.get(seedPath));
		// Each part of the backend seeds its own tables from a file of its own in seed/ beside the main file.
		java.nio.file.Path partsDir = Paths.get(seedPath).resolveSibling("seed");
		try (java.util.stream.Stream<java.nio.file.Path> parts = Files.isDirectory(partsDir) ? Files.list(partsDir)
				: java.util.stream.Stream.empty()) {
			for (java.nio.file.Path part : (Iterable<java.nio.file.Path>) parts.sorted()::iterator) {
				for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
					db.add(e.getKey(), e.getValue());
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/WeiCity/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		if (db.has("files")) {
			for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("files").entrySet()) {
				files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
			}
		}
		accounts = Accounts.register(this);
		Messages.register(this);
		Orders.register(this);
		ChengH.register(this);
		Goods.register(this);
		GoodsEdit.register(this);
		Store.register(this);
		Posts.register(this);
		Settings.register(this);
		Index.register(this);
	}

	private static JsonObject read(java.nio.file.Path path) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Starts on a free loopback port; returns "http://127.0.0.1:PORT". */
	public String start() {
		server.start();
		return base();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The value for AppConfig.host. */
	public String host() {
		return base() + "/WeiCity/%s!%s";
	}

	public void stop() {
		server.stop(0);
	}

	/** The last check code sent to a mobile: what the text message would have carried. */
	public String lastCheckCode(String mobile) {
		return accounts.lastCode(mobile);
	}

	public void route(String servletMethod, Function<Request, JsonObject> handler) {
		routes.put(servletMethod, handler);
	}

	/** Stores uploaded bytes and returns the URL that serves them. */
	public synchronized String storeFile(String name, byte[] data) {
		String key = (nextFile++) + "_" + name;
		files.put(key, data);
		return base() + "/WeiCity/files/" + key;
	}

	/** The absolute URL of a file named in the seed or stored by an upload. */
	public String fileUrl(String key) {
		return base() + "/WeiCity/files/" + key;
	}

	public static JsonObject ok() {
		return reply(SUCCESS, "成功");
	}

	public static JsonObject fail(String code, String desc) {
		return reply(code, desc);
	}

	private static JsonObject reply(String code, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("resultDesc", desc);
		return o;
	}

	public JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** The first row of a table whose field equals the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** A row's field as text: "" when it is missing or null. */
	static String str(JsonObject row, String field) {
		JsonElement v = row.get(field);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	/**
	 * One page of a list: page "page" (1-based; missing, not a number or below 1: the first) of "pageSize" rows
	 * (missing, not a number or below 1: defaultSize); past the end, none.
	 */
	static <T> List<T> page(List<T> all, Request r, int defaultSize) {
		int size = positive(r, "pageSize", defaultSize);
		long from = (long) (positive(r, "page", 1) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	/** A whole number parameter of 1 or more; def when it is missing, not a number or below 1. */
	private static int positive(Request r, String name, int def) {
		try {
			int v = Integer.parseInt(r.get(name, String.valueOf(def)));
			return v < 1 ? def : v;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/WeiCity/".length());
		if (path.startsWith("files/")) {
			byte[] data = files.get(path.substring("files/".length()));
			if (data == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				served.add(base() + ex.getRequestURI().getPath());
				ex.sendResponseHeaders(200, data.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(data);
				}
			}
			ex.close();
			return;
		}
		asked.add(ex.getRequestURI().toString());
		JsonObject reply;
		try {
			Request req = parse(ex);
			Function<Request, JsonObject> handler = routes.get(path);
			synchronized (this) {
				reply = handler == null ? fail("9999", "未知接口：" + path) : handler.apply(req);
			}
		} catch (RuntimeException e) {
			reply = fail("9998", "服务器错误：" + e);
		}
		byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request req = new Request();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			decodeForm(query, req.params);
		}
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			parseMultipart(body, boundary, req);
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	private static void decodeForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null) {
					req.uploads.put(name, content.toByteArray());
				} else {
					req.params.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String attr) {
		String key = " " + attr + "=\"";
		int i = headers.indexOf(key);
		if (i < 0) {
			key = ";" + attr + "=\"";
			i = headers.indexOf(key);
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
