/*
 * Requests run on a pool of four daemon threads. handle sends a POST to app.do through api, and
 * sends every GET path to get, which matches it against regular expressions. api parses and
 * decodes the form, then lets call run the named method against the in-memory users; any Failure
 * that call throws becomes head.status and head.msg with an empty body. All user, code and picture
 * state is read and changed under the server's own monitor: api, codeFor, addUser and stop are
 * synchronized, and sharePage takes the same lock. The catalogue is parsed once, at construction.
 * A runtime error that nothing else catches becomes a 500 reply whose body is the exception's
 * text.
 */
package com.b5m.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the lock-screen app's servers, which can't be reached here (JDK HttpServer on
 * 127.0.0.1). It keeps users, SMS codes, coins, settings and each user's pictures in memory and
 * answers in the shape the app's two client stacks read:
 * <ul>
 * <li>POST /app.do, dispatched on the form field "method":
 * {"status":..,"msg":..,"head":{"status":..,"msg":..},"body":{..}}. head.status is the result
 * (0 or a code of LockscreenResponseHelper's table); the root status is 0 whenever the request was
 * understood, 3 when userid/token don't match (and 2 for an unknown method).</li>
 * <li>GET /weather?cityCode=.. and GET /city, from the app's own src/main/res/raw/allcity.json.</li>
 * <li>GET /exchange/exchange.html and /exchange/image.html (stubs/server/exchange), the pages
 * that call the app's JavaScript bridges.</li>
 * <li>Downloads named by the catalogue (stubs/server/catalogue.json): placeholder PNGs for
 * pictures, previews, thumbnails and exchange icons, each lock style's package zipped at request
 * time from stubs/server/lockstyles/&lt;id&gt;/, and the upgrade APK.</li>
 * </ul>
 * No SMS is sent: {@link #codeFor(String)} gives the last code issued to a phone.
 * Run it alone with {@code main [port]}; tests call {@link #start()}.
 */
public class StubServer {

	private static StubServer running;

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern TIME = Pattern.compile("^(\\d+):(\\d{1,2})(?::(\\d{1,2}))?$");

	private final HttpServer http;
	private final ExecutorService pool;
	private final String url;
	private final File root;
	private final JsonObject catalogue;
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new Gson();
	private boolean verbose;

	private final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
	private final Map<String, User> usersById = new HashMap<String, User>();
	/** phone -> last code issued, with the method that issued it (msgauthcode or retrievePwd). */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final List<String[]> anonymousDevices = new ArrayList<String[]>();
	private int nextUserId = 10001;
	private int nextPicUseId = 1;

	static class User {
		String userid;
		String phone;
		String password;
		String nickname;
		String token;
		int coins;
		boolean answered;
		String answers;
		boolean msgPush = true;
		boolean openLock = true;
		boolean forbiddenSysLock = true;
		boolean statusBar = true;
		boolean openPwdLock;
		String combinationLock;
		String[] device;
		String inUse = "";
		final List<PicUse> pictures = new ArrayList<PicUse>();
		final List<String> feedback = new ArrayList<String>();
		final List<String[]> invites = new ArrayList<String[]>();
		final List<String[]> exchanges = new ArrayList<String[]>();
	}

	static class PicUse {
		String picusedid;
		String picinfoid;
		long starttime;
		String countdowntime;
		boolean rewarded;
	}

	/** A reply with a result code other than 0. */
	static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Failure(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	// ---------------------------------------------------------------- test API

	/** Starts the server once per JVM (later calls return it) and sets System property b5m.server. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer(0);
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server could not start", e);
			}
			System.setProperty("b5m.server", running.url);
		}
		return running;
	}

	public String url() {
		return url;
	}

	/** The last SMS code issued to phone by msgauthcode or retrievePwd, or null. */
	public synchronized String codeFor(String phone) {
		String[] code = codes.get(phone);
		return code == null ? null : code[0];
	}

	/** Registers a user directly; returns {userid, token}. */
	public synchronized String[] addUser(String phone, String passwordAsSent, String nickname) {
		if (usersByPhone.containsKey(phone)) {
			throw new IllegalArgumentException("phone already registered: " + phone);
		}
		User user = newUser(phone, passwordAsSent);
		user.nickname = nickname;
		return new String[] { user.userid, user.token };
	}

	public synchronized void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (running == this) {
			running = null;
		}
	}

	/** Starts a server for a person to use: {@code StubServer [port]} (default: a free port). */
	public static void main(String[] args) throws IOException, InterruptedException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.verbose = true;
		System.out.println("stand-in server at " + server.url + " (run the app with -Db5m.server=" + server.url + ")");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- server

	private StubServer(int port) throws IOException {
		root = findRoot();
		catalogue = JsonParser.parseString(read(new File(root, "stubs/server/catalogue.json"))).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The project folder: the working directory or the nearest parent holding stubs/server. */
	private static File findRoot() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			if (new File(d, "stubs/server/catalogue.json").isFile()) {
				return d;
			}
		}
		throw new IllegalStateException("stubs/server/catalogue.json not found from " + dir);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/app.do") && "POST".equals(ex.getRequestMethod())) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String reply = api(new String(body, StandardCharsets.UTF_8));
				send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
			} else {
				send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		if (verbose) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	// ---------------------------------------------------------------- app.do

	/** Parses the form body (sign=..&key=value..), runs the method, and returns the JSON reply. */
	synchronized String api(String form) {
		Map<String, String> raw = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				raw.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String method = raw.get("method");
		// Only changeusername, addfeedback and invitefriend URL-encode their values (a space comes
		// as '+'); the rest are sent as they are, so only %XX sequences are decoded there.
		boolean encoded = "changeusername".equals(method) || "addfeedback".equals(method)
				|| "invitefriend".equals(method);
		Map<String, String> p = new HashMap<String, String>();
		for (Map.Entry<String, String> e : raw.entrySet()) {
			p.put(e.getKey(), decode(e.getValue(), encoded));
		}
		JsonObject body = new JsonObject();
		int rootStatus = 0;
		int status = 0;
		String msg = "成功";
		try {
			if (verbose) {
				System.out.println("app.do " + p);
			}
			call(method == null ? "" : method, p, body);
		} catch (Failure f) {
			status = f.status;
			msg = f.getMessage();
			rootStatus = status == 3 || status == 2 && !isMethod(method) ? status : 0;
			body = new JsonObject();
		}
		JsonObject head = new JsonObject();
		head.addProperty("status", status);
		head.addProperty("msg", msg);
		JsonObject reply = new JsonObject();
		reply.addProperty("status", rootStatus);
		reply.addProperty("msg", msg);
		reply.add("head", head);
		reply.add("body", body);
		return ascii(gson.toJson(reply));
	}

	private static final String[] METHODS = { "login", "msgauthcode", "retrievePwd", "register", "resetpassword",
			"changepassword", "changeusername", "addfeedback", "saveanswers", "invitefriend", "msgpushswitch",
			"getclientversioin", "submitdeviceinfo", "openhappylocksetting", "forbiddensyslocksetting",
			"statusbarsetting", "searchlockstyles", "showpics", "usepic", "picuselist", "usagepic", "delunusedpic",
			"savecountdowntime", "goldexchangerule", "goldexchange", "share", "openpwdlocksetting", "changepwdlock" };

	private static boolean isMethod(String method) {
		for (String m : METHODS) {
			if (m.equals(method)) {
				return true;
			}
		}
		return false;
	}

	private void call(String method, Map<String, String> p, JsonObject body) throws Failure {
		switch (method) {
		case "msgauthcode": {
			String phone = phone(p);
			if (usersByPhone.containsKey(phone)) {
				throw new Failure(100021, "该手机号已注册");
			}
			issueCode(phone, method);
			return;
		}
		case "retrievePwd": {
			String phone = phone(p);
			if (!usersByPhone.containsKey(phone)) {
				throw new Failure(400010, "该用户不存在");
			}
			issueCode(phone, method);
			return;
		}
		case "register": {
			String phone = phone(p);
			if (usersByPhone.containsKey(phone)) {
				throw new Failure(100021, "该手机号已注册");
			}
			checkCode(phone, p.get("msgauthcode"), "msgauthcode");
			User user = newUser(phone, required(p, "password"));
			user.coins = catalogue.get("registercoins").getAsInt();
			codes.remove(phone);
			userBody(user, body);
			return;
		}
		case "resetpassword": {
			String phone = phone(p);
			User user = usersByPhone.get(phone);
			if (user == null) {
				throw new Failure(400010, "该用户不存在");
			}
			checkCode(phone, p.get("msgauthcode"), "retrievePwd");
			user.password = required(p, "password");
			codes.remove(phone);
			userBody(user, body);
			return;
		}
		case "login": {
			User user = usersByPhone.get(required(p, "phonenumber"));
			if (user == null) {
				throw new Failure(400010, "该用户不存在");
			}
			if (!user.password.equals(required(p, "password"))) {
				throw new Failure(400012, "密码错误");
			}
			userBody(user, body);
			return;
		}
		case "changepassword": {
			User user = user(p);
			if (!user.password.equals(required(p, "password"))) {
				throw new Failure(400012, "密码错误");
			}
			user.password = required(p, "newpwd");
			return;
		}
		case "changeusername": {
			User user = user(p);
			user.nickname = required(p, "username");
			body.addProperty("username", user.nickname);
			return;
		}
		case "addfeedback":
			user(p).feedback.add(required(p, "suggestion"));
			return;
		case "saveanswers": {
			User user = user(p);
			if (user.answered) {
				throw new Failure(1, "您已经回答过问题了");
			}
			JsonArray answers;
			try {
				answers = JsonParser.parseString(required(p, "answers")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new Failure(400008, "问题内容有误");
			}
			if (answers.size() != 3) {
				throw new Failure(400009, "问题数据有误");
			}
			// Each answer is {"answerno":"1".."3","answer":text}, one per question.
			for (int i = 0; i < 3; i++) {
				JsonElement a = answers.get(i);
				if (!a.isJsonObject() || !a.getAsJsonObject().has("answer")
						|| !String.valueOf(i + 1).equals(a.getAsJsonObject().has("answerno") ? a.getAsJsonObject().get("answerno").getAsString() : null)) {
					throw new Failure(400008, "问题内容有误");
				}
			}
			int reward = catalogue.get("answercoins").getAsInt();
			user.answered = true;
			user.answers = answers.toString();
			user.coins += reward;
			body.addProperty("goldcoin", reward);
			body.addProperty("goldcoins", user.coins);
			return;
		}
		case "invitefriend": {
			User user = user(p);
			String friend = required(p, "friendnumber");
			if (!PHONE.matcher(friend).matches()) {
				throw new Failure(400006, "信息有误");
			}
			if (usersByPhone.containsKey(friend)) {
				throw new Failure(100021, "该手机号已注册");
			}
			user.invites.add(new String[] { friend, required(p, "nickname") });
			return;
		}
		case "msgpushswitch": {
			User user = user(p);
			user.msgPush = flag(p, "ismsgswitch");
			body.addProperty("ismsgpush", user.msgPush);
			return;
		}
		case "openhappylocksetting": {
			User user = user(p);
			user.openLock = flag(p, "openlock");
			body.addProperty("openlock", user.openLock);
			return;
		}
		case "forbiddensyslocksetting": {
			User user = user(p);
			try {
				user.forbiddenSysLock = flag(p, "forbiddensyslock");
			} catch (Failure f) {
				throw new Failure(400011, "系统锁屏设置失败");
			}
			body.addProperty("forbiddensyslock", user.forbiddenSysLock);
			return;
		}
		case "statusbarsetting": {
			User user = user(p);
			user.statusBar = flag(p, "statusbar");
			body.addProperty("statusbar", user.statusBar);
			return;
		}
		case "openpwdlocksetting": {
			User user = user(p);
			user.openPwdLock = flag(p, "openpwdlock");
			user.combinationLock = p.get("combinationlock");
			body.addProperty("openpwdlock", user.openPwdLock);
			return;
		}
		case "changepwdlock": {
			if (!user(p).openPwdLock) {
				throw new Failure(400013, "请先设置图案锁");
			}
			return;
		}
		case "submitdeviceinfo": {
			User user = optionalUser(p);
			String[] device = { p.get("appid"), p.get("appuserid"), p.get("appchannelid") };
			if (user != null) {
				user.device = device;
			} else {
				anonymousDevices.add(device);
			}
			return;
		}
		case "getclientversioin": {
			optionalUser(p);
			String version = catalogue.getAsJsonObject("client").get("version").getAsString();
			body.addProperty("currentversion", version);
			body.addProperty("url", url + "/download/lockscreen-" + version + ".apk");
			return;
		}
		case "share": {
			User user = user(p);
			body.addProperty("url", url + "/share/" + user.userid + ".html");
			return;
		}
		case "searchlockstyles": {
			optionalUser(p);
			JsonArray styles = new JsonArray();
			for (JsonElement e : catalogue.getAsJsonArray("lockstyles")) {
				styles.add(lockStyle(e.getAsJsonObject()));
			}
			body.add("lockstyles", styles);
			return;
		}
		case "showpics": {
			optionalUser(p);
			int page = number(p, "page", 1);
			int size = number(p, "size", 30);
			if (page < 1 || size < 1) {
				throw new Failure(2, "参数错误");
			}
			JsonArray all = catalogue.getAsJsonArray("pictures");
			JsonArray pics = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
				pics.add(picture(all.get(i).getAsJsonObject()));
			}
			body.add("picinfos", pics);
			body.addProperty("count", all.size());
			body.addProperty("page", page);
			body.addProperty("size", size);
			return;
		}
		case "usepic": {
			User user = user(p);
			JsonObject info = pictureInfo(required(p, "picinfoid"));
			PicUse use = null;
			for (PicUse u : user.pictures) {
				if (u.picinfoid.equals(info.get("picinfoid").getAsString())) {
					use = u;
				}
			}
			if (use == null) {
				if (millis(info, "expiretime") < System.currentTimeMillis()) {
					throw new Failure(1, "该美图已过期");
				}
				if (user.pictures.size() >= catalogue.get("albumlimit").getAsInt()) {
					throw new Failure(1, "相册已满，请先删除不用的美图");
				}
				use = new PicUse();
				use.picusedid = "pu" + (nextPicUseId++);
				use.picinfoid = info.get("picinfoid").getAsString();
				use.starttime = System.currentTimeMillis();
				use.countdowntime = time(Long.parseLong(info.get("usagetime").getAsString()) * 3600);
				user.pictures.add(use);
			}
			copy(pictureUse(user, use), body);
			return;
		}
		case "picuselist": {
			User user = user(p);
			JsonArray list = new JsonArray();
			for (PicUse u : user.pictures) {
				list.add(pictureUse(user, u));
			}
			body.add("picusedlist", list);
			return;
		}
		case "usagepic": {
			User user = user(p);
			PicUse next = pictureUse(user, required(p, "picuse"));
			if (seconds(next.countdowntime) == 0) {
				throw new Failure(1, "该美图的使用时间已结束");
			}
			String using = p.get("picusing");
			// The time left on the picture in use until now is kept for it, when the app sends one.
			String left = p.get("countdowntime");
			if (using != null && !using.equals(next.picusedid) && left != null && TIME.matcher(left.trim()).matches()) {
				for (PicUse previous : user.pictures) {
					if (previous.picusedid.equals(using)) {
						saveTime(previous, left);
					}
				}
			}
			user.inUse = next.picusedid;
			copy(pictureUse(user, next), body);
			return;
		}
		case "delunusedpic": {
			User user = user(p);
			PicUse use = pictureUse(user, required(p, "picusedid"));
			user.pictures.remove(use);
			if (use.picusedid.equals(user.inUse)) {
				user.inUse = "";
			}
			return;
		}
		case "savecountdowntime": {
			User user = user(p);
			PicUse use = pictureUse(user, required(p, "picusing"));
			saveTime(use, required(p, "countdowntime"));
			int reward = 0;
			if (seconds(use.countdowntime) == 0 && !use.rewarded) {
				use.rewarded = true;
				reward = pictureInfo(use.picinfoid).get("goldcoin").getAsInt();
				user.coins += reward;
			}
			body.addProperty("goldcoin", reward);
			body.addProperty("goldcoins", user.coins);
			body.addProperty("countdowntime", use.countdowntime);
			return;
		}
		case "goldexchangerule": {
			User user = optionalUser(p);
			JsonArray list = new JsonArray();
			for (JsonElement e : catalogue.getAsJsonArray("exchanges")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject out = new JsonObject();
				out.addProperty("exchangeid", item.get("exchangeid").getAsString());
				out.addProperty("name", item.get("name").getAsString());
				out.addProperty("goldcoin", item.get("goldcoin").getAsInt());
				out.addProperty("pic", url + "/exchange/icon/" + item.get("exchangeid").getAsString() + ".png");
				list.add(out);
			}
			body.add("exchangelist", list);
			if (user != null) {
				body.addProperty("goldcoins", user.coins);
			}
			return;
		}
		case "goldexchange": {
			User user = user(p);
			String id = required(p, "exchangeid");
			JsonObject item = null;
			for (JsonElement e : catalogue.getAsJsonArray("exchanges")) {
				if (e.getAsJsonObject().get("exchangeid").getAsString().equals(id)) {
					item = e.getAsJsonObject();
				}
			}
			if (item == null) {
				throw new Failure(2, "参数错误");
			}
			String phone = required(p, "phonenumber");
			if (!PHONE.matcher(phone).matches()) {
				throw new Failure(400006, "信息有误");
			}
			int cost = item.get("goldcoin").getAsInt();
			if (user.coins < cost) {
				throw new Failure(1, "金币不足");
			}
			user.coins -= cost;
			user.exchanges.add(new String[] { id, phone });
			body.addProperty("exchangeid", id);
			body.addProperty("name", item.get("name").getAsString());
			body.addProperty("goldcoin", cost);
			body.addProperty("goldcoins", user.coins);
			return;
		}
		default:
			throw new Failure(2, "参数错误");
		}
	}

	private User newUser(String phone, String password) {
		User user = new User();
		user.userid = String.valueOf(nextUserId++);
		user.phone = phone;
		user.password = password;
		user.nickname = phone;
		user.token = hex(16);
		usersByPhone.put(phone, user);
		usersById.put(user.userid, user);
		return user;
	}

	/** No SMS goes out: the code is kept for codeFor, and a server run by main prints it. */
	private void issueCode(String phone, String method) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] { code, method });
		if (verbose) {
			System.out.println("SMS code for " + phone + " (" + method + "): " + code);
		}
	}

	private void checkCode(String phone, String code, String method) throws Failure {
		String[] issued = codes.get(phone);
		if (issued == null || !issued[1].equals(method) || !issued[0].equals(code)) {
			throw new Failure(100023, "验证码错误");
		}
	}

	/** The user that userid names, if token matches; a missing or empty userid is refused too. */
	private User user(Map<String, String> p) throws Failure {
		User user = optionalUser(p);
		if (user == null) {
			throw new Failure(3, "登录已失效，请重新登录");
		}
		return user;
	}

	/** null when no userid is sent; otherwise the user, if userid and token match. */
	private User optionalUser(Map<String, String> p) throws Failure {
		String userid = p.get("userid");
		if (userid == null || userid.isEmpty()) {
			return null;
		}
		User user = usersById.get(userid);
		if (user == null || !user.token.equals(p.get("token"))) {
			throw new Failure(3, "登录已失效，请重新登录");
		}
		return user;
	}

	private static String phone(Map<String, String> p) throws Failure {
		String phone = required(p, "phonenumber");
		if (!PHONE.matcher(phone).matches()) {
			throw new Failure(400006, "信息有误");
		}
		return phone;
	}

	private static String required(Map<String, String> p, String key) throws Failure {
		String value = p.get(key);
		if (value == null) {
			throw new Failure(400004, "参数不完整");
		}
		if (value.trim().isEmpty() || "null".equals(value)) {
			throw new Failure(400007, "信息不能为空");
		}
		return value.trim();
	}

	private static boolean flag(Map<String, String> p, String key) throws Failure {
		String value = required(p, key);
		if ("1".equals(value) || "true".equals(value)) {
			return true;
		}
		if ("0".equals(value) || "false".equals(value)) {
			return false;
		}
		throw new Failure(2, "参数错误");
	}

	private static int number(Map<String, String> p, String key, int fallback) throws Failure {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			return fallback;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new Failure(2, "参数错误");
		}
	}

	private void userBody(User user, JsonObject body) {
		body.addProperty("userid", user.userid);
		body.addProperty("phonenumber", user.phone);
		body.addProperty("username", user.nickname);
		body.addProperty("goldcoins", user.coins);
		body.addProperty("isanswer", user.answered);
		body.addProperty("ismsgpush", user.msgPush);
		body.addProperty("token", user.token);
		body.addProperty("openlock", user.openLock);
		body.addProperty("forbiddensyslock", user.forbiddenSysLock);
		body.addProperty("statusbar", user.statusBar);
		body.addProperty("openpwdlock", user.openPwdLock);
		body.addProperty("combinationlock", user.combinationLock);
	}

	// ---------------------------------------------------------------- catalogue

	private JsonObject lockStyle(JsonObject style) {
		String id = style.get("lockstyleid").getAsString();
		String base = url + "/lockstyle/" + id;
		JsonObject out = new JsonObject();
		out.addProperty("lockstyleid", id);
		out.addProperty("stylename", style.get("stylename").getAsString());
		out.addProperty("styleno", style.get("styleno").getAsInt());
		out.addProperty("createtime", millis(style, "createtime"));
		out.addProperty("createuser", style.get("createuser").getAsString());
		out.addProperty("thumbnailaddr", base + "/thumbnail.png");
		JsonArray previews = new JsonArray();
		for (int i = 1; i <= style.get("previews").getAsInt(); i++) {
			previews.add(base + "/preview" + i + ".png");
		}
		out.addProperty("previewaddr", previews.get(0).getAsString());
		out.add("previewaddrs", previews);
		// A built-in style ships with the app and has no package.
		boolean builtin = style.has("builtin") && style.get("builtin").getAsBoolean();
		out.addProperty("stylepackageaddr", builtin ? "" : base + ".zip");
		out.addProperty("stylestatus", true);
		out.addProperty("pushstatus", false);
		return out;
	}

	private JsonObject pictureInfo(String picinfoid) throws Failure {
		for (JsonElement e : catalogue.getAsJsonArray("pictures")) {
			if (e.getAsJsonObject().get("picinfoid").getAsString().equals(picinfoid)) {
				return e.getAsJsonObject();
			}
		}
		throw new Failure(2, "参数错误");
	}

	/** A catalogue picture in the shape AlbumInfoItem reads. */
	private JsonObject picture(JsonObject info) {
		String id = info.get("picinfoid").getAsString();
		String base = url + "/pic/" + id;
		long expire = millis(info, "expiretime");
		JsonObject out = new JsonObject();
		out.addProperty("picinfoid", id);
		out.addProperty("picno", id.substring(1));
		out.addProperty("name", info.get("name").getAsString());
		out.addProperty("description", info.get("description").getAsString());
		out.addProperty("goldcoin", info.get("goldcoin").getAsInt());
		out.addProperty("usagetime", info.get("usagetime").getAsString());
		out.addProperty("expiretime", expire);
		out.addProperty("createtime", millis(info, "createtime"));
		out.addProperty("createuser", "system");
		out.addProperty("pictype", info.get("pictype").getAsInt());
		out.addProperty("pic", base + "/pic.png");
		out.addProperty("beautypic", base + "/beautypic.png");
		out.addProperty("pics", base + "/beautypic.png");
		out.addProperty("picshare", base + "/pic.png");
		out.addProperty("isdisable", expire < System.currentTimeMillis());
		out.addProperty("pushstatus", false);
		out.addProperty("usestatus", 0);
		return out;
	}

	/** A picture the user keeps: usestatus 2 for the one in use, 1 for the others. */
	private JsonObject pictureUse(User user, PicUse use) throws Failure {
		JsonObject out = picture(pictureInfo(use.picinfoid));
		out.addProperty("picusedid", use.picusedid);
		out.addProperty("starttime", use.starttime);
		out.addProperty("countdowntime", use.countdowntime);
		out.addProperty("usestatus", use.picusedid.equals(user.inUse) ? 2 : 1);
		return out;
	}

	private static PicUse pictureUse(User user, String picusedid) throws Failure {
		for (PicUse u : user.pictures) {
			if (u.picusedid.equals(picusedid)) {
				return u;
			}
		}
		throw new Failure(2, "参数错误");
	}

	/** Time left only ever goes down. */
	private static void saveTime(PicUse use, String countdowntime) throws Failure {
		if (countdowntime == null || !TIME.matcher(countdowntime.trim()).matches()) {
			throw new Failure(2, "参数错误");
		}
		long left = seconds(countdowntime.trim());
		if (left < seconds(use.countdowntime)) {
			use.countdowntime = time(left);
		}
	}

	private static long seconds(String time) {
		Matcher m = TIME.matcher(time);
		if (!m.matches()) {
			return 0;
		}
		return Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
				+ (m.group(3) == null ? 0 : Long.parseLong(m.group(3)));
	}

	private static String time(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	private static long millis(JsonObject o, String key) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(o.get(key).getAsString()).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("catalogue: bad date in " + key + ": " + o, e);
		}
	}

	private static void copy(JsonObject from, JsonObject to) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			to.add(e.getKey(), e.getValue());
		}
	}

	// ---------------------------------------------------------------- GET

	private void get(HttpExchange ex, String path) throws IOException {
		Matcher m;
		if (path.endsWith("/weather")) {
			send(ex, 200, "application/json; charset=utf-8", weather(query(ex.getRequestURI(), "cityCode")));
		} else if (path.endsWith("/city")) {
			send(ex, 200, "application/json; charset=utf-8", ascii(gson.toJson(cities())).getBytes(StandardCharsets.UTF_8));
		} else if ((m = Pattern.compile(".*/exchange/(exchange|image)\\.html").matcher(path)).matches()) {
			send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(root, "stubs/server/exchange/" + m.group(1) + ".html").toPath()));
		} else if ((m = Pattern.compile(".*/exchange/icon/([\\w-]+)\\.png").matcher(path)).matches()) {
			JsonObject item = find("exchanges", "exchangeid", m.group(1));
			image(ex, item, 96, 96);
		} else if ((m = Pattern.compile(".*/pic/([\\w-]+)/(pic|beautypic)\\.png").matcher(path)).matches()) {
			JsonObject info = find("pictures", "picinfoid", m.group(1));
			boolean big = m.group(2).equals("beautypic");
			image(ex, info, big ? 480 : 240, big ? 800 : 320);
		} else if ((m = Pattern.compile(".*/lockstyle/([\\w-]+)\\.zip").matcher(path)).matches()) {
			lockStylePackage(ex, m.group(1));
		} else if ((m = Pattern.compile(".*/lockstyle/([\\w-]+)/(thumbnail|preview(\\d+))\\.png").matcher(path)).matches()) {
			JsonObject style = find("lockstyles", "lockstyleid", m.group(1));
			File own = style == null ? null : new File(root, "stubs/server/lockstyles/" + m.group(1) + "/" + m.group(2) + ".png");
			boolean known = style != null && (m.group(3) == null || Integer.parseInt(m.group(3)) >= 1
					&& Integer.parseInt(m.group(3)) <= style.get("previews").getAsInt());
			if (known && own.isFile()) {
				send(ex, 200, "image/png", Files.readAllBytes(own.toPath()));
			} else {
				boolean thumb = m.group(3) == null;
				image(ex, known ? style : null, thumb ? 160 : 360, thumb ? 240 : 640);
			}
		} else if ((m = Pattern.compile(".*/download/lockscreen-([\\w.]+)\\.apk").matcher(path)).matches()) {
			apk(ex, m.group(1));
		} else if ((m = Pattern.compile(".*/share/(\\d+)\\.html").matcher(path)).matches()) {
			sharePage(ex, m.group(1));
		} else {
			notFound(ex);
		}
	}

	private void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static String query(URI uri, String key) {
		String q = uri.getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(key)) {
					return decode(pair.substring(eq + 1), true);
				}
			}
		}
		return null;
	}

	/** The city list in the shape CitiesResposne reads: the app's own allcity data. */
	private JsonArray cities() throws IOException {
		File file = new File(root, "src/main/res/raw/allcity.json");
		return file.isFile() ? JsonParser.parseString(read(file)).getAsJsonArray() : new JsonArray();
	}

	private byte[] weather(String code) throws IOException {
		JsonObject reply = new JsonObject();
		String city = null;
		for (JsonElement province : cities()) {
			for (JsonElement c : province.getAsJsonObject().getAsJsonArray("cityList")) {
				JsonArray xian = c.getAsJsonObject().getAsJsonArray("xianList");
				for (int i = 0; xian != null && i < xian.size(); i++) {
					JsonObject x = xian.get(i).getAsJsonObject();
					// A place without a code has no weather.
					if (x.has("code") && !x.get("code").isJsonNull() && x.get("code").getAsString().equals(code)) {
						city = x.get("name").getAsString();
					}
				}
			}
		}
		if (city == null) {
			reply.addProperty("status", 2);
			reply.addProperty("msg", "没有该城市的天气");
		} else {
			JsonObject info = new JsonObject();
			info.addProperty("city", city);
			info.addProperty("cityid", code);
			JsonObject data = new JsonObject();
			data.add("weatherinfo", info);
			reply.add("data", data);
		}
		return ascii(gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
	}

	private JsonObject find(String list, String key, String value) {
		for (JsonElement e : catalogue.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void image(HttpExchange ex, JsonObject item, int w, int h) throws IOException {
		if (item == null) {
			notFound(ex);
		} else {
			send(ex, 200, "image/png", png(w, h, Integer.parseInt(item.get("color").getAsString(), 16)));
		}
	}

	/** The style's folder (manifest and images for the lock screen engine), zipped now. */
	private void lockStylePackage(HttpExchange ex, String id) throws IOException {
		JsonObject style = find("lockstyles", "lockstyleid", id);
		File dir = new File(root, "stubs/server/lockstyles/" + id);
		if (style == null || !dir.isDirectory() || style.has("builtin") && style.get("builtin").getAsBoolean()) {
			notFound(ex);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zipFolder(zip, dir, "");
		}
		send(ex, 200, "application/zip", bytes.toByteArray());
	}

	private static void zipFolder(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				zip.closeEntry();
				zipFolder(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	/** The upgrade package of the catalogue's current version; an APK is a ZIP. */
	private void apk(HttpExchange ex, String version) throws IOException {
		if (!version.equals(catalogue.getAsJsonObject("client").get("version").getAsString())) {
			notFound(ex);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The package holds only a manifest entry, with no Android manifest, code or signature, so
		// Android's package installer cannot install it; it can exercise only the app's download
		// path.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	/** The page the share link opens: who invites, and the download of the current version. */
	private void sharePage(HttpExchange ex, String userid) throws IOException {
		String nickname;
		synchronized (this) {
			User user = usersById.get(userid);
			nickname = user == null ? null : user.nickname;
		}
		if (nickname == null) {
			notFound(ex);
			return;
		}
		String version = catalogue.getAsJsonObject("client").get("version").getAsString();
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>锁屏赚金币</title></head><body>"
				+ "<p>" + escapeHtml(nickname) + " 邀请你一起用锁屏赚金币</p>"
				+ "<p><a href=\"" + url + "/download/lockscreen-" + version + ".apk\">下载安装</a></p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- helpers

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	/** Decodes %XX sequences as UTF-8 (others stay as they are); '+' is a space only if plus. */
	static String decode(String value, boolean plus) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '%' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
				out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && plus) {
				out.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				if (Character.isHighSurrogate(c) && i + 1 < value.length()) {
					b = value.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
					i++;
				}
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** JSON with every non-ASCII character as \\uXXXX, so the reply reads the same in any charset. */
	private static String ascii(String json) {
		StringBuilder s = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c > 0x7e) {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.toString();
	}

	private static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A w x h PNG of one colour. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(row);
		}
		Deflater deflater = new Deflater(9);
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			packed.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		ihdr.write(int32(w));
		ihdr.write(int32(h));
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", packed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(int32(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
