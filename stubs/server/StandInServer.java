// Stand-in for the servers the app talks to and that cannot be had here: the mobile-office
// platform (SOAP), its business interface (JSON), the city site's back end (files, REST, OAuth)
// and the map geocoder. One program over the JDK's HTTP server, working from the data files in
// stubs/server/data (found from the working directory, or set with -Dstandin.data=<dir>).
//
// Start: mvn -B -q compile exec:java -Dexec.mainClass=server.StandInServer -Dexec.arguments=8080
// In a test: StandInServer s = StandInServer.start(0); ... s.url() ... s.stop();
//
// <base> below is http://<host:port> as the client reached this server (its Host header).
// Passwords: UserLogin_V6 takes the app's hash of the password, assumed to be the lower-case hex
// MD5 of its UTF-8 bytes (one constant, Directory.PASSWORD_HASH); the OAuth token takes it plain.
//
// Platform, URL = <base> (SOAP 1.1, namespace http://server.service.axis2):
//   POST <base>/services/MobileOaManageNew?wsdl, body <Envelope><Body><ns:method><ns:param>..</ns:param>..
//   answers <ns:methodResponse><ns:return>string</ns:return>, the string as escaped text:
//   testConnection                      -> Success
//   checkLoginInfo(IMEI, LoginId, ...)  -> <EpointDataBody><DATA><ReturnInfo><Status>true|false</Status>
//        <Description/></ReturnInfo><UserArea><BusinessWebServiceUrl><base>/business</BusinessWebServiceUrl>
//        <needHandwrite>false</needHandwrite><mqttServer>tcp://<host>:1883</mqttServer></UserArea></DATA></EpointDataBody>
//   feedBack(userId, content, appGuid, versionFlag) -> <EpointDataBody>..<Status>True|False</Status>..
//
// Business interface, address = <base>/business:
//   POST <address>/<method>, body = the JSON object itself (UTF-8); the same for any JSON call to
//   <url>/<method> (recordUserSharedLog below). Answer:
//   {"ReturnInfo":{"Code":"1","Description":""},"BusinessInfo":{"Code":"1"|"0","Description":".."},"UserArea":{..}}
//   (ReturnInfo Code "0" for an unknown method or a body that is not a JSON object.)
//   UserLogin_V6, User_GetInfo_V6, Frame_MyAddressGroupList_V6, Frame_MyAddressBookList_V6 (see OaServices).
//   GET <address>/photo/<UserGuid> is the user's photo; other GETs are files under data/files/business
//   (an attachment's relative path resolves against <address>/).
//
// City site, portUrl = <base>/, ip = <host:port>:
//   GET  <base>/file/json/henanplace.json, <base>/file/json/app/home/<placecode>.json (see CitySite)
//   POST <base>/henanfront/rest/oauth2/token | logout | getVerificationCode   (form fields)
//   POST <base>/henanfront/rest/oauth2/appsvr/usercollection/isCollection | addCollection | deleteCollection
//        | getCollectionList, appsvr/getUserInfo (form fields), appsvr/recordUserSharedLog?loginid=..&targetType=..&targetguid=..
// Geocoder: GET <base>/geocoder/v2/?location=<lat>,<lng>&output=json&pois=1&ak=<any>
// Files: any other GET is a file under data/files (Content-Length, Range, HEAD); in .xml and .json
// files ${base} is replaced by <base>. Module config: <base>/mobileconfig/androidphone.xml (icons
// relative to <base>/, packages at <base>/mobileconfig/app/<appUrl>), common apps:
// <base>/mobileconfig/commonapp/common_apps_android.xml, update:
// <base>/file/updateFiles/applicationPackage/newapp/update_androidphone.xml.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	private final HttpServer server;

	private final ExecutorService executor;

	private final OaServices oa;

	private final CitySite city;

	static File dataDir;

	private StandInServer(int port) throws IOException {
		dataDir = new File(System.getProperty("standin.data", "stubs/server/data"));
		if (!new File(dataDir, "directory.json").isFile()) {
			throw new IOException("no data in " + dataDir.getAbsolutePath() + " (run from the project root or set -Dstandin.data)");
		}
		Directory directory = new Directory(new File(dataDir, "directory.json"));
		oa = new OaServices(directory);
		city = new CitySite(directory, new File(dataDir, "cities.json"));

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/services/MobileOaManageNew", guard(oa::soap));
		server.createContext("/business/", guard(oa::business));
		server.createContext("/henanfront/rest/oauth2/", guard(city::rest));
		server.createContext("/geocoder/v2/", guard(city::geocoder));
		server.createContext("/file/json/", guard(city::cityFiles));
		server.createContext("/", guard(StandInServer::sendDataFile));
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * Starts the stand-in on 127.0.0.1; port 0 takes any free port.
	 */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/**
	 * The feedback received so far (userId, content, appGuid, versionFlag, time).
	 */
	public List<JsonObject> feedback() {
		synchronized (oa.feedback) {
			return new ArrayList<>(oa.feedback);
		}
	}

	/**
	 * The shares logged so far (loginid, targettype, targetguid, time).
	 */
	public List<JsonObject> shares() {
		synchronized (city.shareLog) {
			return new ArrayList<>(city.shareLog);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInServer s = start(port);
		System.out.println("Stand-in server at " + s.url() + " (data: " + dataDir.getAbsolutePath() + ")");
	}

	/**
	 * Runs a handler and turns what it throws into a 500 answer.
	 */
	private static HttpHandler guard(HttpHandler handler) {
		return exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		};
	}

	static String base(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		return "http://" + host;
	}

	static String hostName(HttpExchange exchange) {
		String host = base(exchange).substring("http://".length());
		return host.startsWith("[") ? host.substring(0, host.indexOf(']') + 1) : host.split(":")[0];
	}

	static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * The query's fields and, for a form POST, the body's fields.
	 */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), fields);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(readBody(exchange), fields);
		}
		return fields;
	}

	static void parseForm(String text, Map<String, String> fields) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The business answer: ReturnInfo Code "1" (the call reached the service), BusinessInfo Code
	 * "1" with the UserArea, or "0" with a Description.
	 */
	static JsonObject result(JsonObject userArea) {
		JsonObject root = envelope("1", "1", "");
		root.add("UserArea", userArea == null ? new JsonObject() : userArea);
		return root;
	}

	static JsonObject failure(String description) {
		return envelope("1", "0", description);
	}

	static JsonObject envelope(String returnCode, String businessCode, String description) {
		JsonObject root = new JsonObject();
		JsonObject returnInfo = new JsonObject();
		returnInfo.addProperty("Code", returnCode);
		returnInfo.addProperty("Description", "1".equals(returnCode) ? "" : description);
		root.add("ReturnInfo", returnInfo);
		JsonObject businessInfo = new JsonObject();
		businessInfo.addProperty("Code", businessCode);
		businessInfo.addProperty("Description", description);
		root.add("BusinessInfo", businessInfo);
		return root;
	}

	/**
	 * GET or HEAD of a file under data/files.
	 */
	static void sendDataFile(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		if (!"GET".equals(method) && !"HEAD".equals(method)) {
			send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File root = new File(dataDir, "files").getCanonicalFile();
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
			notFound(exchange);
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String name = file.getName();
		if (name.endsWith(".xml") || name.endsWith(".json")) {
			data = new String(data, StandardCharsets.UTF_8).replace("${base}", base(exchange)).getBytes(StandardCharsets.UTF_8);
		}
		sendBytes(exchange, data, name);
	}

	/**
	 * Sends a file's bytes with Content-Length and Content-Disposition; a "Range: bytes=a-b",
	 * "a-" or "-n" header gets 206 with Content-Range, or 416 when it lies past the end.
	 */
	static void sendBytes(HttpExchange exchange, byte[] data, String name) throws IOException {
		Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", contentType(name));
		headers.set("Accept-Ranges", "bytes");
		headers.set("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "\"");
		long from = 0, to = data.length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String[] bounds = range.substring("bytes=".length()).trim().split("-", 2);
			try {
				if (bounds[0].isEmpty()) {
					from = Math.max(0, data.length - Long.parseLong(bounds[1]));
				} else {
					from = Long.parseLong(bounds[0]);
					if (bounds.length > 1 && !bounds[1].isEmpty()) {
						to = Math.min(to, Long.parseLong(bounds[1]));
					}
				}
				if (from > to) {
					headers.set("Content-Range", "bytes */" + data.length);
					exchange.sendResponseHeaders(416, -1);
					return;
				}
				code = 206;
				headers.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			} catch (NumberFormatException e) {
				from = 0;
				to = data.length - 1;
			}
		}
		int length = (int) (to - from + 1);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			headers.set("Content-Length", String.valueOf(length));
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
		OutputStream out = exchange.getResponseBody();
		out.write(data, (int) from, length);
		out.close();
	}

	static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		} else if (lower.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (lower.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		} else if (lower.endsWith(".html")) {
			return "text/html; charset=utf-8";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}
}
