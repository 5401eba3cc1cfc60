// Stand-in for the school's server: a small HTTPS server on localhost that answers every path the
// app calls from the one school in school.json beside it, and from the request.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {
	public static final int PORT = 18443;
	public static final File DIR = new File("stubs/server");
	public static final File KEYS = new File("target/server");
	private static final String PASS = "changeit";
	private static SchoolServer running;

	public final JsonObject data;
	public final List<JsonObject> acknowledgements = new ArrayList<>();
	public final List<JsonObject> devices = new ArrayList<>();
	private final HttpsServer server;
	private final String domain;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("School server stand-in on https://localhost:" + PORT);
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized SchoolServer start() throws Exception {
		if (running == null) {
			running = new SchoolServer(PORT);
		}
		return running;
	}

	SchoolServer(int port) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(DIR, "school.json")), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		domain = "localhost:" + port;
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * The certificate for localhost that the build's resource step makes with keytool
	 * (build/resources.sh), beside the trust store the app's JVM is pointed at.
	 */
	static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(KEYS, "server.p12"))) {
			ks.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** The key header the app sends: Base64 of the reversed domain (JsonHelper.encode). */
	String expectedKey() {
		return encode(new StringBuilder(domain).reverse().toString());
	}

	static String encode(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				file(exchange, path.substring("/files/".length()));
				return;
			}
			if (!expectedKey().equals(exchange.getRequestHeaders().getFirst("SchooLinkKey"))) {
				send(exchange, 401, error("Invalid key"));
				return;
			}
			Map<String, String> params = params(exchange);
			JsonElement reply = route(path, params);
			if (reply == null) {
				send(exchange, 404, error("Unknown path " + path));
			} else {
				send(exchange, 200, reply);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, error(String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query + "&") + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private void file(HttpExchange exchange, String name) throws IOException {
		File file = new File(new File(DIR, "files"), name);
		if (name.contains("..") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	/** JSON, or plain text for a bare string answer. */
	private static void send(HttpExchange exchange, int code, JsonElement json) throws IOException {
		boolean text = json.isJsonPrimitive();
		byte[] bytes = (text ? json.getAsString() : json.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static JsonObject error(String message) {
		JsonObject json = new JsonObject();
		json.addProperty("success", false);
		json.addProperty("message", message);
		return json;
	}

	static JsonObject ok(JsonElement data) {
		JsonObject json = new JsonObject();
		json.addProperty("success", true);
		json.add("data", data);
		return json;
	}

	/** Answers one API path from the school's data and the request's parameters. */
	JsonElement route(String path, Map<String, String> p) {
		switch (path) {
			case "/api/getCustomerInfo":
				return ok(data.get("customer"));
			case "/api/userLogin": {
				JsonObject user = find("users", "username", p.get("username"));
				boolean valid = user != null && !user.get("password").isJsonNull()
						&& encode(user.get("password").getAsString()).equals(p.get("password"));
				return valid ? login(user) : error("Wrong username or password");
			}
			case "/api/guestUserLogin": {
				for (JsonElement user : array("users")) {
					if (user.getAsJsonObject().get("isGuest").getAsInt() == 1) {
						// the server registers a guest's device itself and answers with it
						JsonObject device = new JsonObject();
						device.addProperty("userID", value(user.getAsJsonObject(), "userID"));
						device.addProperty("deviceType", p.get("deviceType"));
						device.addProperty("udid", UUID.randomUUID().toString());
						devices.add(device);
						JsonObject answer = login(user.getAsJsonObject());
						answer.add("device", device);
						return answer;
					}
				}
				return error("Guest login is not available");
			}
			case "/api/googleLogin": {
				JsonObject user = find("users", "email", googleEmail(p.get("idToken")));
				return user != null ? login(user) : error("No user for this Google account");
			}
			case "/api/getStartupPages":
				return ok(array("startupPages"));
			case "/api/getAppPolicies":
				return ok(array("appPolicies"));
			case "/api/registerUserDevice": {
				JsonObject device = new JsonObject();
				p.forEach(device::addProperty);
				devices.add(device);
				return ok(device);
			}
			case "/rest/appMenuItems":
				return array("appMenuItems");
			case "/api/getMessageTypes":
				return ok(array("messageTypes"));
			case "/api/getUserInfo": {
				JsonObject user = find("users", "userID", p.get("userID"));
				if (user == null) {
					return error("Unknown user");
				}
				JsonObject info = new JsonObject();
				info.add("user", publicUser(user));
				info.add("userTypes", array("userTypes"));
				return ok(info);
			}
			case "/api/verifyUserDevice": {
				for (JsonObject device : devices) {
					if (String.valueOf(p.get("userID")).equals(value(device, "userID")) && String.valueOf(p.get("udid")).equals(value(device, "udid"))) {
						return ok(device);
					}
				}
				return error("Device not registered");
			}
			case "/api/getMessageList":
				return ok(messages(p.get("userID"), null, Integer.parseInt(p.getOrDefault("page", "0"))));
			case "/api/getUpdatedMessageList":
				return ok(messages(p.get("userID"), p.get("lastUpdateTime"), Integer.parseInt(p.getOrDefault("page", "0"))));
			case "/api/getMessage": {
				JsonArray all = messages(p.get("userID"), null, -1);
				for (JsonElement entry : all) {
					if (value(entry.getAsJsonObject().getAsJsonObject("message"), "messageID").equals(p.get("messageID"))) {
						return ok(entry);
					}
				}
				return error("Unknown message");
			}
			case "/api/getMobileSideMenu": {
				JsonObject user = find("users", "userID", p.get("userID"));
				JsonObject type = user == null ? null : find("userTypes", "typeID", value(user, "userTypeID"));
				JsonArray menu = new JsonArray();
				for (JsonElement item : array("sideMenu")) {
					// applyUserTypes names the permissions a row needs, as MenuListFragment reads it
					if (type != null && hasAll(value(type, "allPermissions"), value(item.getAsJsonObject(), "applyUserTypes"))) {
						menu.add(item);
					}
				}
				return ok(menu);
			}
			case "/api/getPages":
				return ok(array("pages"));
			case "/api/getFacebookLink":
				return data.get("facebookLink");
			case "/api/checkUpdates":
				return ok(data.get("latestVersion"));
			case "/api/acknowledgeEmergencyRecord": {
				if (find("emergencyRecords", "recordID", p.get("recordID")) == null) {
					return error("Unknown record");
				}
				JsonObject ack = new JsonObject();
				ack.addProperty("userID", p.get("userID"));
				ack.addProperty("recordID", p.get("recordID"));
				acknowledgements.add(ack);
				return ok(ack);
			}
			case "/api/getEmergencyRecord": {
				JsonObject record = find("emergencyRecords", "recordID", p.get("recordID"));
				return record != null ? ok(record) : error("Unknown record");
			}
			case "/api/getStickerPacks":
				return ok(array("stickerPacks"));
			case "/api/getSubstituteSchedule": {
				JsonObject schedule = find("substituteSchedules", "substituteScheduleID", p.get("substituteScheduleID"));
				return schedule != null ? ok(schedule) : error("Unknown schedule");
			}
			default:
				return null;
		}
	}

	/** Whether the comma list of permissions holds every one of the wanted ones. */
	static boolean hasAll(String permissions, String wanted) {
		List<String> held = Arrays.asList(permissions.split(","));
		for (String permission : wanted.split(",")) {
			if (!held.contains(permission)) {
				return false;
			}
		}
		return true;
	}

	JsonArray array(String name) {
		return data.getAsJsonArray(name);
	}

	static String value(JsonObject object, String key) {
		JsonElement e = object.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	JsonObject find(String list, String key, String wanted) {
		for (JsonElement e : array(list)) {
			if (wanted != null && wanted.equals(value(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user as the app stores it: no password, e-mail or relations. */
	static JsonObject publicUser(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("password");
		copy.remove("email");
		copy.remove("relatedUserIDs");
		return copy;
	}

	/** A login answer: the user, the related users and the school's user types. */
	JsonObject login(JsonObject user) {
		JsonArray related = new JsonArray();
		for (JsonElement id : user.getAsJsonArray("relatedUserIDs")) {
			related.add(publicUser(find("users", "userID", id.getAsString())));
		}
		JsonObject result = new JsonObject();
		result.add("user", publicUser(user));
		result.add("relatedUsers", related);
		result.add("userTypes", array("userTypes"));
		return ok(result);
	}

	/** The e-mail claim of the sign-in stand-in's id token (header.payload.signature, Base64url). */
	static String googleEmail(String idToken) {
		String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
		if (parts.length < 2) {
			return null;
		}
		JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
		return value(claims, "email");
	}

	public static final int PAGE_SIZE = 10;

	/**
	 * The user's messages, newest first, each with only that user's status; one page of PAGE_SIZE
	 * (page -1: all). With lastUpdateTime only those changed after it, all on page 0: the app sends
	 * its newest stored time with each page, so a later page starts past what it has stored.
	 */
	JsonArray messages(String userID, String lastUpdateTime, int page) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : array("messages")) {
			JsonObject entry = e.getAsJsonObject().deepCopy();
			JsonArray statuses = new JsonArray();
			for (JsonElement s : entry.getAsJsonArray("messageStatus")) {
				JsonObject status = s.getAsJsonObject();
				if (value(status, "appUserID").equals(userID)
						&& (lastUpdateTime == null || value(status, "lastUpdateTime").compareTo(lastUpdateTime) > 0)) {
					statuses.add(status);
				}
			}
			if (statuses.size() > 0) {
				entry.add("messageStatus", statuses);
				found.add(entry);
			}
		}
		found.sort((a, b) -> value(b.getAsJsonObject("message"), "completionTime").compareTo(value(a.getAsJsonObject("message"), "completionTime")));
		JsonArray result = new JsonArray();
		for (int i = 0; i < found.size(); i++) {
			if (page < 0 || (lastUpdateTime == null ? i / PAGE_SIZE : 0) == page) {
				result.add(found.get(i));
			}
		}
		return result;
	}
}
