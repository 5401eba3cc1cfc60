/*
 * Supplies JSON payloads to the model tests, either read from school.json in SchoolServer.DIR or
 * parsed from short JSON text. It also stores a signed-in user the way the login flow does. Every
 * call to school reads and parses the file again, so each payload is a fresh tree that a test may
 * change without affecting other calls.
 */
package hk.ralteto.schoolinkdev.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Payloads for the model tests: the stand-in school's data, or small JSON text. */
public final class TestData {
	public static JsonObject school() throws Exception {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(SchoolServer.DIR, "school.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * Returns the named top-level array from a newly parsed copy of the file.
	 */
	public static JsonArray array(String name) throws Exception {
		return school().getAsJsonArray(name);
	}

	public static JsonObject parse(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	public static JsonArray parseArray(String json) {
		return JsonParser.parseString(json).getAsJsonArray();
	}

	/**
	 * Scans the users array for the first entry whose field key, read as a string, equals value. A
	 * value that matches no entry throws IllegalArgumentException naming that value.
	 */
	public static JsonObject user(String key, String value) throws Exception {
		for (JsonElement user : array("users")) {
			if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
				return user.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(value);
	}

	/** Stores a login answer the way the login flow does: user types, the user as default, then the related users. */
	public static AppUser signIn(String username) throws Exception {
		AppUserTypes.handleJSONArray(RuntimeEnvironment.getApplication(), array("userTypes"));
		JsonObject json = user("username", username);
		AppUser user = AppUser.createOrUpdateUser(json, true);
		JsonArray related = new JsonArray();
		// Each related ID is replaced by the full user entry, since handleJSONArray stores user
		// objects rather than IDs.
		for (JsonElement id : json.getAsJsonArray("relatedUserIDs")) {
			related.add(user("userID", id.getAsString()));
		}
		AppUser.handleJSONArray(related);
		return user;
	}
}
