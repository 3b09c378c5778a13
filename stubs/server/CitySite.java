// Stand-in for the city site's back end and its map geocoder: the city list and each city's
// weather (from stubs/server/data/cities.json), OAuth tokens over the users of Directory, the
// users' collections and the share log (kept in memory), verification codes, and reverse
// geocoding to the nearest city of the list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.StandInServer.failure;
import static server.StandInServer.result;

class CitySite {

	private final Directory directory;

	private final List<JsonObject> cities = new ArrayList<>();

	/** access_token -> LoginID */
	private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

	/** refresh_token -> the access_token issued with it */
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

	/** mobile -> the last code sent to it */
	private final Map<String, String> verificationCodes = new ConcurrentHashMap<>();

	/** LoginID -> targetguid -> collection */
	private final Map<String, Map<String, JsonObject>> collections = new HashMap<>();

	final List<JsonObject> shareLog = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();

	CitySite(Directory directory, File citiesFile) throws IOException {
		this.directory = directory;
		for (JsonElement e : JsonParser.parseString(Files.readString(citiesFile.toPath(), StandardCharsets.UTF_8)).getAsJsonArray()) {
			cities.add(e.getAsJsonObject());
		}
	}

	// ---------------------------------------------------------------- files built from the city list

	/**
	 * henanplace.json: [{"placename","placecode"}]; app/home/<placecode>.json: the business
	 * envelope with UserArea.weather, 404 for a code not in the list.
	 */
	void cityFiles(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String home = "/file/json/app/home/";
		if ("/file/json/henanplace.json".equals(path)) {
			JsonArray list = new JsonArray();
			for (JsonObject city : cities) {
				JsonObject item = new JsonObject();
				item.addProperty("placename", city.get("placename").getAsString());
				item.addProperty("placecode", city.get("placecode").getAsString());
				list.add(item);
			}
			StandInServer.sendJson(exchange, list);
		} else if (path.startsWith(home) && path.endsWith(".json") && city(path.substring(home.length(), path.length() - 5)) != null) {
			JsonObject city = city(path.substring(home.length(), path.length() - 5));
			JsonObject weather = city.getAsJsonObject("weather").deepCopy();
			weather.addProperty("placename", city.get("placename").getAsString());
			weather.addProperty("placecode", city.get("placecode").getAsString());
			weather.addProperty("date", LocalDate.now().toString());
			JsonObject area = new JsonObject();
			area.add("weather", weather);
			StandInServer.sendJson(exchange, result(area));
		} else {
			StandInServer.sendDataFile(exchange);
		}
	}

	private JsonObject city(String placecode) {
		for (JsonObject city : cities) {
			if (city.get("placecode").getAsString().equals(placecode)) {
				return city;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- geocoder

	/**
	 * location=<lat>,<lng> -> {"status":0,"result":{"location","formatted_address",
	 * "addressComponent":{"country","province","city","district","adcode"},"pois":[]}} for the
	 * nearest city (great-circle distance); status 101 without ak, 2 for a bad location.
	 */
	void geocoder(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.form(exchange);
		JsonObject answer = new JsonObject();
		double lat;
		double lng;
		try {
			String[] latLng = query.getOrDefault("location", "").split(",");
			lat = Double.parseDouble(latLng[0].trim());
			lng = Double.parseDouble(latLng[1].trim());
		} catch (RuntimeException e) {
			lat = Double.NaN;
			lng = Double.NaN;
		}
		if (query.getOrDefault("ak", "").isEmpty()) {
			answer.addProperty("status", 101);
			answer.addProperty("message", "AK参数不存在");
		} else if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
			answer.addProperty("status", 2);
			answer.addProperty("message", "Parameter Invalid");
		} else {
			JsonObject nearest = null;
			double best = Double.MAX_VALUE;
			for (JsonObject city : cities) {
				double d = distance(lat, lng, city.get("lat").getAsDouble(), city.get("lng").getAsDouble());
				if (d < best) {
					best = d;
					nearest = city;
				}
			}
			JsonObject location = new JsonObject();
			location.addProperty("lng", lng);
			location.addProperty("lat", lat);
			JsonObject component = new JsonObject();
			component.addProperty("country", "中国");
			component.addProperty("province", nearest.get("province").getAsString());
			component.addProperty("city", nearest.get("placename").getAsString());
			component.addProperty("district", "");
			component.addProperty("adcode", nearest.get("placecode").getAsString());
			JsonObject result = new JsonObject();
			result.add("location", location);
			result.addProperty("formatted_address", nearest.get("province").getAsString() + nearest.get("placename").getAsString());
			result.add("addressComponent", component);
			result.add("pois", new JsonArray());
			answer.addProperty("status", 0);
			answer.add("result", result);
		}
		StandInServer.sendJson(exchange, answer);
	}

	/**
	 * Great-circle distance in km.
	 */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------------------------------------------------------- REST under /henanfront/rest/oauth2/

	void rest(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/henanfront/rest/oauth2/".length());
		Map<String, String> fields = StandInServer.form(exchange);
		JsonObject answer;
		if ("token".equals(action)) {
			answer = token(fields);
		} else if ("logout".equals(action)) {
			String loginId = accessTokens.remove(fields.getOrDefault("access_token", ""));
			refreshTokens.values().remove(fields.getOrDefault("access_token", ""));
			answer = loginId == null ? failure("access_token无效") : result(null);
		} else if ("getVerificationCode".equals(action)) {
			answer = verificationCode(fields);
		} else if ("appsvr/recordUserSharedLog".equals(action)) {
			answer = recordShare(fields);
		} else if (action.startsWith("appsvr/")) {
			answer = appsvr(action.substring("appsvr/".length()), fields);
		} else {
			StandInServer.notFound(exchange);
			return;
		}
		StandInServer.sendJson(exchange, answer);
	}

	/**
	 * grant_type password (the default; username, password), refresh_token (refresh_token) or
	 * sms_code (mobile, code from getVerificationCode) -> {"access_token","refresh_token",
	 * "token_type","loginid","displayname"}; a refused grant is {"error","error_description"},
	 * also with status 200, as the app reads error_description from the body.
	 */
	private JsonObject token(Map<String, String> fields) {
		String grant = fields.getOrDefault("grant_type", "password");
		JsonObject user;
		if ("password".equals(grant)) {
			user = directory.userByLoginId(fields.get("username"));
			if (user == null || !directory.passwordMatches(user, fields.getOrDefault("password", ""))) {
				return oauthError("invalid_grant", "用户名或密码错误");
			}
		} else if ("refresh_token".equals(grant)) {
			String oldAccess = refreshTokens.remove(fields.getOrDefault("refresh_token", ""));
			String loginId = oldAccess == null ? null : accessTokens.remove(oldAccess);
			if (loginId == null) {
				return oauthError("invalid_grant", "refresh_token无效");
			}
			user = directory.userByLoginId(loginId);
		} else if ("sms_code".equals(grant)) {
			String mobile = fields.getOrDefault("mobile", "");
			String code = verificationCodes.get(mobile);
			if (code == null || !code.equals(fields.get("code"))) {
				return oauthError("invalid_grant", "验证码错误");
			}
			verificationCodes.remove(mobile);
			user = directory.userByMobile(mobile);
			if (user == null) {
				return oauthError("invalid_grant", "手机号未注册");
			}
		} else {
			return oauthError("unsupported_grant_type", "不支持的grant_type: " + grant);
		}
		String access = newToken();
		String refresh = newToken();
		accessTokens.put(access, user.get("LoginID").getAsString());
		refreshTokens.put(refresh, access);
		JsonObject answer = new JsonObject();
		answer.addProperty("access_token", access);
		answer.addProperty("refresh_token", refresh);
		answer.addProperty("token_type", "bearer");
		answer.addProperty("loginid", user.get("LoginID").getAsString());
		answer.addProperty("displayname", user.get("DisplayName").getAsString());
		return answer;
	}

	private static JsonObject oauthError(String error, String description) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", error);
		answer.addProperty("error_description", description);
		return answer;
	}

	private String newToken() {
		return String.format("%032x", new java.math.BigInteger(128, random));
	}

	/**
	 * mobile (11 digits) -> a new 6-digit code, printed on the console in place of a text message.
	 */
	private JsonObject verificationCode(Map<String, String> fields) {
		String mobile = fields.getOrDefault("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			return failure("手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		verificationCodes.put(mobile, code);
		System.out.println("verification code for " + mobile + ": " + code);
		JsonObject area = new JsonObject();
		area.addProperty("mobile", mobile);
		return result(area);
	}

	/**
	 * loginid (the app sends its access token here), targetType, targetguid -> the target's share
	 * count.
	 */
	private JsonObject recordShare(Map<String, String> fields) {
		String target = fields.getOrDefault("targetguid", "");
		if (target.isEmpty() || "null".equals(target)) {
			return failure("targetguid不能为空");
		}
		String loginId = fields.getOrDefault("loginid", "");
		JsonObject entry = new JsonObject();
		entry.addProperty("loginid", accessTokens.getOrDefault(loginId, loginId));
		entry.addProperty("targettype", fields.getOrDefault("targetType", fields.getOrDefault("targettype", "")));
		entry.addProperty("targetguid", target);
		entry.addProperty("time", System.currentTimeMillis());
		int count = 0;
		synchronized (shareLog) {
			shareLog.add(entry);
			for (JsonObject e : shareLog) {
				if (e.get("targetguid").getAsString().equals(target)) {
					count++;
				}
			}
		}
		JsonObject area = new JsonObject();
		area.addProperty("targetguid", target);
		area.addProperty("sharecount", count);
		return result(area);
	}

	/**
	 * The calls that need a valid access_token: usercollection/isCollection (UserArea.code "1"
	 * collected, "0" not), addCollection (targetguid, targettype, placecode), deleteCollection,
	 * getCollectionList (UserArea.list), and getUserInfo.
	 */
	private JsonObject appsvr(String action, Map<String, String> fields) {
		String loginId = accessTokens.get(fields.getOrDefault("access_token", ""));
		if (loginId == null) {
			return failure("access_token无效或已过期");
		}
		String target = fields.getOrDefault("targetguid", "");
		JsonObject area = new JsonObject();
		synchronized (collections) {
			Map<String, JsonObject> mine = collections.computeIfAbsent(loginId, k -> new LinkedHashMap<>());
			if ("usercollection/getCollectionList".equals(action)) {
				JsonArray list = new JsonArray();
				for (JsonObject c : mine.values()) {
					list.add(c.deepCopy());
				}
				area.add("list", list);
				return result(area);
			} else if ("getUserInfo".equals(action)) {
				return result(directory.userRow(directory.userByLoginId(loginId)));
			} else if (!action.startsWith("usercollection/")) {
				return StandInServer.envelope("0", "0", "没有方法" + action);
			} else if (target.isEmpty()) {
				return failure("targetguid不能为空");
			}
			if ("usercollection/isCollection".equals(action)) {
				area.addProperty("code", mine.containsKey(target) ? "1" : "0");
			} else if ("usercollection/addCollection".equals(action)) {
				JsonObject c = new JsonObject();
				c.addProperty("targetguid", target);
				c.addProperty("targettype", fields.getOrDefault("targettype", ""));
				c.addProperty("placecode", fields.getOrDefault("placecode", ""));
				c.addProperty("time", System.currentTimeMillis());
				mine.put(target, c);
			} else if ("usercollection/deleteCollection".equals(action)) {
				mine.remove(target);
			} else {
				return StandInServer.envelope("0", "0", "没有方法" + action);
			}
		}
		return result(area);
	}
}
