package hk.ralteto.schoolinkdev.helpers;

import android.content.Context;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonElement;

import hk.ralteto.schoolinkdev.R;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Null-tolerant readers for JsonObject.get(key) results (Java null when the key is absent), and
 * the server address and encodings of the school protocol.
 */
public class JsonHelper {

	/**
	 * Absent or JSON null gives null, anything else its string value.
	 */
	public static String getString(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		return element.getAsString();
	}

	public static String getStringOrEmpty(JsonElement element) {
		String value = getString(element);
		return value == null ? "" : value;
	}

	/**
	 * Absent or JSON null gives 0, anything else its int value.
	 */
	public static int getInt(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return 0;
		}
		return element.getAsInt();
	}

	/**
	 * MIME type from the file extension, e.g. "image/jpeg"; null when it is unknown.
	 */
	public static String getMimeType(String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		String type = null;
		if (extension != null && !extension.isEmpty()) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
		}
		if (type == null) {
			type = URLConnection.guessContentTypeFromName(path);
		}
		return type;
	}

	/**
	 * The school server's host:port, without scheme.
	 */
	public static String getDomain(Context context) {
		return context.getString(R.string.server_domain);
	}

	/**
	 * Standard Base64 of the UTF-8 bytes, without line breaks.
	 */
	public static String encode(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String encodePassword(String password) {
		return encode(password);
	}
}
