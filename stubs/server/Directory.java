// Stand-in for the user directory behind the mobile-office platform, its business interface and
// the city site's login: organisation units, users (with plain passwords) and the users' own
// address-book groups, read from stubs/server/data/directory.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

class Directory {

	/**
	 * The hash the app sends passwords under (its HashUtil, for UserLogin_V6 and the stored
	 * MOA_KEY_PSW): the lower-case hex of this digest over the password's UTF-8 bytes, 32
	 * characters for MD5. Align it here with the app's HashUtil.
	 */
	static final String PASSWORD_HASH = "MD5";

	/**
	 * The user fields an address-book row carries (never the password).
	 */
	static final String[] USER_FIELDS = { "UserGuid", "LoginID", "DisplayName", "OUGuid", "Title", "Sex", "Mobile",
			"TelephoneOffice", "TelephoneHome", "Email" };

	final List<JsonObject> ous = new ArrayList<>();

	final List<JsonObject> users = new ArrayList<>();

	final List<JsonObject> groups = new ArrayList<>();

	Directory(File file) throws IOException {
		JsonObject root = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		addAll(root.getAsJsonArray("ous"), ous);
		addAll(root.getAsJsonArray("users"), users);
		addAll(root.getAsJsonArray("groups"), groups);
	}

	private static void addAll(JsonArray array, List<JsonObject> list) {
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
	}

	static String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance(PASSWORD_HASH).digest(password.getBytes(StandardCharsets.UTF_8));
			return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The login id is matched without case: the login screen sends it lower-cased.
	 */
	JsonObject userByLoginId(String loginId) {
		for (JsonObject u : users) {
			if (u.get("LoginID").getAsString().equalsIgnoreCase(loginId == null ? "" : loginId.trim())) {
				return u;
			}
		}
		return null;
	}

	JsonObject userByGuid(String userGuid) {
		return find(users, "UserGuid", userGuid);
	}

	JsonObject userByMobile(String mobile) {
		return mobile == null || mobile.isEmpty() ? null : find(users, "Mobile", mobile);
	}

	JsonObject ou(String ouGuid) {
		return find(ous, "OUGuid", ouGuid);
	}

	JsonObject group(String groupGuid) {
		return find(groups, "GroupGuid", groupGuid);
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * True when the hashed password sent by the app is the hash of the user's password.
	 */
	boolean passwordHashMatches(JsonObject user, String hashed) {
		return hashed != null && hash(user.get("Password").getAsString()).equalsIgnoreCase(hashed);
	}

	boolean passwordMatches(JsonObject user, String password) {
		return user.get("Password").getAsString().equals(password);
	}

	/**
	 * A user as the address book shows it: the USER_FIELDS and the OU's name.
	 */
	JsonObject userRow(JsonObject user) {
		JsonObject row = new JsonObject();
		for (String field : USER_FIELDS) {
			row.addProperty(field, user.get(field).getAsString());
		}
		JsonObject ou = ou(user.get("OUGuid").getAsString());
		row.addProperty("OUName", ou == null ? "" : ou.get("OUName").getAsString());
		return row;
	}

	/**
	 * The OU and all OUs below it, parents before children; "" gives every OU.
	 */
	List<JsonObject> ousUnder(String baseOuGuid) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject o : ous) {
			boolean top = baseOuGuid == null || baseOuGuid.isEmpty() ? o.get("ParentOUGuid").getAsString().isEmpty()
					: o.get("OUGuid").getAsString().equals(baseOuGuid);
			if (top) {
				result.add(o);
			}
		}
		for (int i = 0; i < result.size(); i++) {
			String parent = result.get(i).get("OUGuid").getAsString();
			for (JsonObject o : ous) {
				if (o.get("ParentOUGuid").getAsString().equals(parent) && !result.contains(o)) {
					result.add(o);
				}
			}
		}
		return result;
	}
}
