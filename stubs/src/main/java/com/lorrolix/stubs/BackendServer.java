/*
 * Requests are answered one at a time under the server's lock, from in-memory tables. The REST key
 * read from the settings goes into params for the client but is never checked against requests,
 * whereas Bmob rejects a wrong X-Bmob-REST-API-Key.
 */
package com.lorrolix.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrolix.common.entity.BmobParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the game's cloud backend (Bmob REST API): the subset BmobHelper, OnlineConfigUtil and
 * RecommendGameUtil use, with rows kept in memory. Tables "OnlineConfig" and "RecommendGame" start
 * with the rows of stubs/backend-seed.json ("${base}" = this server's http://host:port). With the setting
 * backend.rows (a file path) the rows are also written there after each change and read back at the next
 * start, so accounts outlive a restart of the game that runs this server. Files under
 * stubs/files are served at /files/ (stand-in for the image and web hosts). Address and keys: stubs/backend.properties.
 * <ul>
 * <li>GET /1/classes/T?where=&amp;order=&amp;limit=&amp;skip=&amp;count=1 → {"results":[...],"count":n}
 * (where: equality, $gt/$gte/$lt/$lte/$ne, $or)</li>
 * <li>GET /1/classes/T/id, POST /1/classes/T, PUT /1/classes/T/id, POST /1/batch {"requests":[{method,path,body}]}</li>
 * </ul>
 */
public class BackendServer {
	private static final Gson gson = new Gson();
	private final HttpServer server;
	private final File dir;
	private final String appId;
	private final File rows;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private int lastId;

	/** stubs/backend.properties, overridden by system properties of the same names. */
	public static Properties settings() throws IOException {
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(new File(stubsDir(), "backend.properties"))) {
			settings.load(reader);
		}
		settings.putAll(System.getProperties());
		return settings;
	}

	private static File stubsDir() {
		return new File(System.getProperty("backend.dir", new File("stubs").isDirectory() ? "stubs" : "../stubs"));
	}

	/** Starts on the address of the settings. */
	public static BackendServer start() throws IOException {
		Properties settings = settings();
		return new BackendServer(settings.getProperty("backend.host"), Integer.parseInt(settings.getProperty("backend.port")), settings);
	}

	/** Starts on host:port; port 0 takes a free one. */
	public static BackendServer start(String host, int port) throws IOException {
		return new BackendServer(host, port, settings());
	}

	private BackendServer(String host, int port, Properties settings) throws IOException {
		dir = stubsDir();
		appId = settings.getProperty("backend.appId");
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::serve);
		server.start();
		String base = "http://" + host + ":" + getPort();
		rows = settings.containsKey("backend.rows") ? new File(settings.getProperty("backend.rows")) : null;
		File from = rows != null && rows.isFile() ? rows : new File(dir, "backend-seed.json");
		String seed = new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
		for (Map.Entry<String, JsonElement> table : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
			for (JsonElement saved : table.getValue().getAsJsonArray()) {
				JsonObject row = insert(table.getKey(), saved.getAsJsonObject());
				// rows read back from backend.rows keep their ids and times
				if (saved.getAsJsonObject().has("objectId")) {
					row.add("objectId", saved.getAsJsonObject().get("objectId"));
					row.add("createdAt", saved.getAsJsonObject().get("createdAt"));
					lastId = Math.max(lastId, Integer.parseInt(row.get("objectId").getAsString(), 16));
				}
			}
		}
		params = new BmobParams();
		params.setApplicationId(appId);
		params.setRestApiKey(settings.getProperty("backend.restKey"));
		params.putParam("URL_API", base + "/1/");
		params.putParam("URL_RECOMMEND_GAME", base + "/1/classes/RecommendGame");
	}

	private final BmobParams params;

	/** The game's LorroLix.config for this server. */
	public BmobParams params() {
		return params;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start();
		System.out.println("Backend stand-in listening at " + server.params().getParam("URL_API"));
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status;
		byte[] out;
		if (path.startsWith("/files/")) {
			File file = new File(dir, path.substring(1));
			status = file.isFile() ? 200 : 404;
			out = status == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
		} else {
			Object[] answer;
			if (!appId.equals(exchange.getRequestHeaders().getFirst("X-Bmob-Application-Id"))) {
				answer = error(401, "unauthorized");
			} else {
				JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
				synchronized (this) {
					answer = handle(exchange.getRequestMethod(), path, body.isJsonObject() ? body.getAsJsonObject() : null,
							query(exchange.getRequestURI().getRawQuery()));
					if (rows != null && !exchange.getRequestMethod().equals("GET")) {
						Files.write(rows.toPath(), gson.toJson(tables).getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			status = (Integer) answer[0];
			out = answer[1].toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static Object[] error(int status, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("code", status);
		error.addProperty("error", message);
		// The error code in the body is the HTTP status itself, not one of Bmob's own error
		// numbers.
		return new Object[] { status, error };
	}

	/** Answers one request: {status, JSON}. */
	private Object[] handle(String method, String path, JsonObject body, Map<String, String> query) {
		String[] parts = path.split("/");
		if (path.equals("/1/batch") && method.equals("POST")) {
			JsonArray answers = new JsonArray();
			for (JsonElement e : body.getAsJsonArray("requests")) {
				JsonObject request = e.getAsJsonObject();
				Object[] answer = handle(request.get("method").getAsString(), request.get("path").getAsString(), request.getAsJsonObject("body"),
						new HashMap<String, String>());
				JsonObject wrapped = new JsonObject();
				wrapped.add((Integer) answer[0] < 300 ? "success" : "error", (JsonElement) answer[1]);
				answers.add(wrapped);
			}
			return new Object[] { 200, answers };
		}
		if (parts.length < 4 || !parts[2].equals("classes")) {
			return error(404, "unknown path " + path);
		}
		List<JsonObject> table = table(parts[3]);
		if (parts.length == 4 && method.equals("GET")) {
			return new Object[] { 200, find(table, query) };
		}
		if (parts.length == 4 && method.equals("POST")) {
			JsonObject row = insert(parts[3], body);
			JsonObject created = new JsonObject();
			created.add("objectId", row.get("objectId"));
			created.add("createdAt", row.get("createdAt"));
			return new Object[] { 201, created };
		}
		JsonObject row = null;
		for (JsonObject r : table) {
			if (parts.length == 5 && r.get("objectId").getAsString().equals(parts[4])) {
				row = r;
			}
		}
		if (row == null) {
			return error(404, "object not found for " + path);
		}
		if (method.equals("GET")) {
			return new Object[] { 200, row };
		}
		if (method.equals("PUT")) {
			// Fields are stored as sent. An atomic operation such as Bmob's {"__op":"Increment"}
			// is kept as an object instead of being applied to the number.
			copy(body, row);
			JsonObject updated = new JsonObject();
			updated.add("updatedAt", row.get("updatedAt"));
			return new Object[] { 200, updated };
		}
		// Any other method on an object path, DELETE included, gets 405 here, while Bmob would
		// delete the row.
		return error(405, method + " " + path);
	}

	private List<JsonObject> table(String name) {
		if (!tables.containsKey(name)) {
			tables.put(name, new ArrayList<JsonObject>());
		}
		return tables.get(name);
	}

	private JsonObject insert(String tableName, JsonObject body) {
		JsonObject row = new JsonObject();
		row.addProperty("objectId", String.format("%010x", ++lastId));
		row.addProperty("createdAt", now());
		copy(body, row);
		table(tableName).add(row);
		return row;
	}

	/** Copies the fields of body onto row; the backend's own fields stay. */
	private static void copy(JsonObject body, JsonObject row) {
		for (Map.Entry<String, JsonElement> e : body.entrySet()) {
			if (!e.getKey().equals("objectId") && !e.getKey().equals("createdAt") && !e.getKey().equals("updatedAt")) {
				row.add(e.getKey(), e.getValue());
			}
		}
		row.addProperty("updatedAt", now());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonObject find(List<JsonObject> table, Map<String, String> query) {
		JsonObject where = query.containsKey("where") ? JsonParser.parseString(query.get("where")).getAsJsonObject() : new JsonObject();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : table) {
			if (matches(row, where)) {
				rows.add(row);
			}
		}
		if (query.containsKey("order")) {
			Comparator<JsonObject> order = null;
			for (String key : query.get("order").split(",")) {
				final String field = key.startsWith("-") ? key.substring(1) : key;
				Comparator<JsonObject> c = (a, b) -> compare(a.get(field), b.get(field));
				c = key.startsWith("-") ? c.reversed() : c;
				order = order == null ? c : order.thenComparing(c);
			}
			rows.sort(order);
		}
		int skip = Math.min(rows.size(), query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0);
		int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
		JsonObject answer = new JsonObject();
		answer.add("results", gson.toJsonTree(rows.subList(skip, Math.min(rows.size(), skip + limit))));
		if ("1".equals(query.get("count"))) {
			answer.addProperty("count", rows.size());
		}
		return answer;
	}

	private static boolean matches(JsonObject row, JsonObject where) {
		for (Map.Entry<String, JsonElement> e : where.entrySet()) {
			JsonElement value = row.get(e.getKey());
			if (e.getKey().equals("$or")) {
				boolean any = false;
				for (JsonElement alternative : e.getValue().getAsJsonArray()) {
					any |= matches(row, alternative.getAsJsonObject());
				}
				if (!any) {
					return false;
				}
			} else if (e.getValue().isJsonObject()) {
				for (Map.Entry<String, JsonElement> op : e.getValue().getAsJsonObject().entrySet()) {
					int c = compare(value, op.getValue());
					// Any operator other than the four comparisons is treated as $ne, so Bmob
					// operators such as $in or $exists do not filter as they would in Bmob.
					boolean ok = op.getKey().equals("$gt") ? c > 0 : op.getKey().equals("$gte") ? c >= 0
							: op.getKey().equals("$lt") ? c < 0 : op.getKey().equals("$lte") ? c <= 0 : c != 0;
					if (value == null || !ok) {
						return false;
					}
				}
			} else if (!e.getValue().equals(value)) {
				return false;
			}
		}
		return true;
	}

	/** Numbers by value, anything else as text; a missing value is the smallest. */
	private static int compare(JsonElement a, JsonElement b) {
		if (a == null || b == null || a.isJsonNull() || b.isJsonNull()) {
			return (a == null || a.isJsonNull() ? 0 : 1) - (b == null || b.isJsonNull() ? 0 : 1);
		}
		if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
			return Double.compare(a.getAsDouble(), b.getAsDouble());
		}
		return a.getAsString().compareTo(b.getAsString());
	}
}
