/*
 * Replacement of the shipper service backend (the freight company's server behind LLLoadingShipper.base_url):
 * a loopback HTTP server that answers the app's form posts under /v1/index.php/ with {"status","msg","result"}
 * and does the real work in memory (users, verification codes, orders, estimates, goods and cars), seeded from
 * a data file. The SMS device is the console plus lastCode; the driver's side is driverAccepts / driverDelivers.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShipperBackend {
	private static final String PREFIX = "/v1/index.php/";
	private static final SecureRandom random = new SecureRandom();

	private static HttpServer server;
	private static ExecutorService executor;
	private static JsonObject seed;
	private static Map<String, JsonObject> users;
	private static Map<String, String> codes;
	private static List<JsonObject> orders;
	private static List<String[]> feedbacks;

	/** Starts on the port (0 = any free one); seed from the system property stub.seed or the resource /seed.json. */
	public static int start(int port) throws IOException {
		return start(port, System.getProperty("stub.seed"));
	}

	/** Starts on the port with the seed file at seedPath (null = the class-path resource /seed.json). */
	public static int start(int port, String seedPath) throws IOException {
		stop();
		try (Reader reader = seedPath != null
				? Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)
				: new InputStreamReader(ShipperBackend.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			synchronized (ShipperBackend.class) {
				seed = JsonParser.parseReader(reader).getAsJsonObject();
				users = new HashMap<>();
				codes = new HashMap<>();
				orders = new ArrayList<>();
				feedbacks = new ArrayList<>();
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PREFIX, ShipperBackend::handleApi);
		server.createContext("/images/", ShipperBackend::handleImage);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shipper-backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		return getPort();
	}

	public static int getPort() {
		return server.getAddress().getPort();
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + getPort() + PREFIX;
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** args: [port (default 8080)] [seed file]; runs until killed. */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : System.getProperty("stub.seed"));
		System.out.println(baseUrl());
	}

	/** The newest code sent to that phone, null if none. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The driver with that phone (a seed car) takes the order: type 1 → 2 with the driver's fields. */
	public static synchronized boolean driverAccepts(int orderId, String driverTel) {
		JsonObject o = find(orderId);
		JsonObject car = null;
		for (JsonElement e : seed.getAsJsonArray("cars")) {
			if (e.getAsJsonObject().get("driverTel").getAsString().equals(driverTel)) {
				car = e.getAsJsonObject();
			}
		}
		if (o == null || car == null || o.get("orderType").getAsInt() != 1) {
			return false;
		}
		o.addProperty("orderType", 2);
		for (String f : new String[] {"driverName", "driverTel", "carType", "carNumber"}) {
			o.addProperty(f, car.get(f).getAsString());
		}
		o.addProperty("driverStar", car.get("driverStar").getAsFloat());
		o.addProperty("carImg", image("car.png"));
		return true;
	}

	/** The driver delivers the goods: type 2 → 3 with the arrival photo. */
	public static synchronized boolean driverDelivers(int orderId) {
		JsonObject o = find(orderId);
		if (o == null || o.get("orderType").getAsInt() != 2) {
			return false;
		}
		o.addProperty("orderType", 3);
		o.addProperty("goodsArriveImg", image("goods.png"));
		return true;
	}

	/** A copy of the stored order, null if none. */
	public static synchronized JsonObject order(int orderId) {
		JsonObject o = find(orderId);
		return o == null ? null : o.deepCopy();
	}

	/** The feedback kept so far: {userAccount, content}. */
	public static synchronized List<String[]> feedback() {
		return new ArrayList<>(feedbacks);
	}

	/** A copy of the user (name, pass, referee), null if none. */
	public static synchronized JsonObject user(String phone) {
		JsonObject u = users.get(phone);
		return u == null ? null : u.deepCopy();
	}

	private static void handleApi(HttpExchange ex) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String params = "";
			for (String pair : body.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0 && URLDecoder.decode(pair.substring(0, i), "UTF-8").equals("params")) {
					params = URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				}
			}
			JsonObject p = params.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(params).getAsJsonObject();
			JsonObject answer;
			synchronized (ShipperBackend.class) {
				answer = answer(ex.getRequestURI().getPath().substring(PREFIX.length()), p);
			}
			send(ex, "application/json; charset=UTF-8", answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void handleImage(HttpExchange ex) throws IOException {
		try (InputStream in = ShipperBackend.class.getResourceAsStream(ex.getRequestURI().getPath())) {
			send(ex, "image/png", in == null ? null : in.readAllBytes());
		} finally {
			ex.close();
		}
	}

	/** 200 with the body, or 404 when there is none. */
	private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
		if (out == null) {
			ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static JsonObject answer(String path, JsonObject p) {
		switch (path) {
		case "goodspersonlogin/code": {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(str(p, "userAccount"), code);
			System.out.println("[SMS] " + str(p, "userAccount") + " 验证码: " + code);
			return ok("验证码已发送", new JsonObject());
		}
		case "goodspersonlogin/register": {
			String phone = str(p, "userAccount");
			if (!str(p, "code").equals(codes.get(phone))) {
				return reply(400, "验证码错误");
			}
			if (users.containsKey(phone)) {
				return reply(400, "该手机号已注册");
			}
			JsonObject u = new JsonObject();
			u.addProperty("name", str(p, "userName"));
			u.addProperty("pass", str(p, "pass"));
			u.addProperty("referee", str(p, "refereePhone"));
			users.put(phone, u);
			return ok("注册成功", loginResult(u));
		}
		case "goodspersonlogin/login": {
			JsonObject u = users.get(str(p, "userAccount"));
			if (u == null || !u.get("pass").getAsString().equals(str(p, "pass"))) {
				return reply(400, "账号或密码错误");
			}
			return ok("登录成功", loginResult(u));
		}
		case "goodspersonlogin/findpass": {
			JsonObject u = users.get(str(p, "userAccount"));
			if (u == null || !str(p, "code").equals(codes.get(str(p, "userAccount")))) {
				return reply(400, u == null ? "该手机号未注册" : "验证码错误");
			}
			u.addProperty("pass", str(p, "pass"));
			return ok("修改密码成功", new JsonObject());
		}
		case "goodspersonlogin/logout":
			return ok("退出成功", new JsonObject());
		case "type/goodstype":
			return ok("获取成功", list(pick(seed.getAsJsonArray("goodsTypes"), "goodsId", "goodsType")));
		case "type/cartype":
			return ok("获取成功", list(pick(seed.getAsJsonArray("carTypes"), "carId", "carType")));
		case "nowpublish/next": {
			JsonObject type = carType((int) num(p, "carTypeId"));
			if (type == null) {
				return reply(400, "车型不存在");
			}
			double km = km(num(p, "fromAddrx"), num(p, "fromAddry"), num(p, "toAddrx"), num(p, "toAddry"));
			double from = type.get("fromPrice").getAsDouble(), kil = type.get("kilPrice").getAsDouble();
			JsonObject r = new JsonObject();
			r.addProperty("longAddr", money(km));
			r.addProperty("fromPrice", money(from));
			r.addProperty("kilPrice", money(kil));
			r.addProperty("totalPrice", money(from + kil * km));
			return ok("计算成功", r);
		}
		case "nowpublish/submit": {
			if (!users.containsKey(str(p, "userAccount"))) {
				return reply(400, "用户不存在，请重新登录");
			}
			int id = orders.size() + 1;
			Date now = new Date();
			JsonObject o = new JsonObject();
			o.addProperty("orderId", id);
			o.addProperty("orderNumber", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now) + String.format("%04d", id));
			o.addProperty("orderType", 1);
			o.addProperty("payMode", 0);
			o.addProperty("orderPrice", str(p, "totalMoney"));
			o.addProperty("orderTime", str(p, "publishTime").isEmpty()
					? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(now) : str(p, "publishTime"));
			for (String f : new String[] {"fromAddr", "toAddr", "area", "remark", "userAccount", "pubType"}) {
				o.addProperty(f, str(p, f));
			}
			for (String f : new String[] {"fromAddrx", "fromAddry", "toAddrx", "toAddry"}) {
				o.addProperty(f, num(p, f));
			}
			o.addProperty("carTypeId", (int) num(p, "carTypeId"));
			o.addProperty("goodsTypeId", (int) num(p, "goodsTypeId"));
			for (String f : new String[] {"goodsArriveImg", "driverName", "driverTel", "carType", "carNumber", "carImg"}) {
				o.addProperty(f, "");
			}
			o.addProperty("driverStar", 0f);
			o.addProperty("star", 0f);
			orders.add(o);
			JsonObject r = new JsonObject();
			r.addProperty("orderId", id);
			return ok("下单成功", r);
		}
		case "goodspersonmess/goodssend": {
			JsonArray mine = new JsonArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).get("userAccount").getAsString().equals(str(p, "userAccount"))) {
					mine.add(orders.get(i));
				}
			}
			return ok("获取成功", page(pick(mine, "orderId", "orderTime", "fromAddr", "toAddr", "orderPrice", "orderType"), p));
		}
		case "goodspersonmess/goodssendone": {
			JsonObject o = find((int) num(p, "orderId"));
			return o == null ? reply(400, "订单不存在") : ok("获取成功", o.deepCopy());
		}
		case "driver/driverremark": {
			JsonObject o = find((int) num(p, "orderId"));
			if (o == null || o.get("orderType").getAsInt() != 3) {
				return reply(400, o == null ? "订单不存在" : "该订单当前不能评价");
			}
			o.addProperty("star", (float) num(p, "star"));
			o.addProperty("orderType", 4);
			return ok("评价成功", new JsonObject());
		}
		case "goodspersonmess/paytype": {
			JsonObject o = find((int) num(p, "orderId"));
			int mode = (int) num(p, "payMode");
			if (o == null || o.get("orderType").getAsInt() != 2 || mode < 5 || mode > 7) {
				return reply(400, o == null ? "订单不存在" : "该订单当前不能支付");
			}
			o.addProperty("payMode", mode);
			o.addProperty("orderType", mode);
			return ok("支付成功", new JsonObject());
		}
		case "goodspersonmess/feedback": {
			if (str(p, "content").trim().isEmpty()) {
				return reply(400, "反馈内容不能为空");
			}
			feedbacks.add(new String[] {str(p, "userAccount"), str(p, "content")});
			return ok("反馈成功", new JsonObject());
		}
		case "city/citymsg": {
			Map<String, JsonArray> groups = new TreeMap<>();
			JsonArray cities = seed.getAsJsonArray("cities"), rows = pick(cities, "cityId", "cityName");
			for (int i = 0; i < cities.size(); i++) {
				String letter = cities.get(i).getAsJsonObject().get("letter").getAsString().toLowerCase(Locale.ROOT);
				groups.computeIfAbsent(letter, k -> new JsonArray()).add(rows.get(i));
			}
			JsonObject byLetter = new JsonObject();
			groups.forEach(byLetter::add);
			JsonObject r = new JsonObject();
			r.add("list", byLetter);
			return ok("获取成功", r);
		}
		case "goods/goodsaddr": {
			String from = str(p, "from"), to = str(p, "to");
			JsonArray found = new JsonArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JsonObject o = orders.get(i);
				if ((from.equals("全国") || o.get("area").getAsString().contains(from) || o.get("fromAddr").getAsString().contains(from))
						&& (to.equals("全国") || o.get("toAddr").getAsString().contains(to))) {
					found.add(o);
				}
			}
			JsonObject r = page(pick(found, "orderTime", "fromAddr", "toAddr", "remark"), p);
			for (JsonElement g : r.getAsJsonArray("list")) {
				g.getAsJsonObject().add("publishTime", g.getAsJsonObject().remove("orderTime"));
			}
			return r.getAsJsonArray("list").size() == 0 ? reply(600, "暂无货源信息") : ok("获取成功", r);
		}
		case "car/carsouce":
			return ok("获取成功", page(seed.getAsJsonArray("cars").deepCopy(), p));
		default:
			return null;
		}
	}

	private static JsonObject find(int orderId) {
		return orderId >= 1 && orderId <= orders.size() ? orders.get(orderId - 1) : null;
	}

	private static JsonObject carType(int carId) {
		for (JsonElement e : seed.getAsJsonArray("carTypes")) {
			if (e.getAsJsonObject().get("carId").getAsInt() == carId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String image(String name) {
		return "http://127.0.0.1:" + getPort() + "/images/" + name;
	}

	private static JsonObject loginResult(JsonObject u) {
		JsonObject r = new JsonObject();
		r.addProperty("serviceTel", seed.get("serviceTel").getAsString());
		r.addProperty("userName", u.get("name").getAsString());
		return r;
	}

	/** Straight-line (haversine) distance in km between two points given as longitude x, latitude y: the estimate's distance. */
	public static double km(double x1, double y1, double x2, double y2) {
		double dLat = Math.toRadians(y2 - y1), dLon = Math.toRadians(x2 - x1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** Rows of the page currentPage (from 0) with msgCount rows; pageYes 1 when a later page has rows. */
	private static JsonObject page(JsonArray rows, JsonObject p) {
		int n = (int) num(p, "msgCount"), start = (int) num(p, "currentPage") * n;
		JsonArray part = new JsonArray();
		for (int i = start; i < Math.min(rows.size(), start + n); i++) {
			part.add(rows.get(i));
		}
		JsonObject r = list(part);
		r.addProperty("pageYes", rows.size() > start + n ? 1 : 0);
		return r;
	}

	private static JsonArray pick(JsonArray rows, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject o = new JsonObject();
			for (String f : fields) {
				o.add(f, e.getAsJsonObject().get(f).deepCopy());
			}
			out.add(o);
		}
		return out;
	}

	private static JsonObject list(JsonArray rows) {
		JsonObject r = new JsonObject();
		r.add("list", rows);
		return r;
	}

	private static String str(JsonObject p, String name) {
		return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsString() : "";
	}

	private static double num(JsonObject p, String name) {
		return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsDouble() : 0;
	}

	private static JsonObject ok(String msg, JsonObject result) {
		JsonObject a = reply(200, msg);
		a.add("result", result);
		return a;
	}

	private static JsonObject reply(int status, String msg) {
		JsonObject a = new JsonObject();
		a.addProperty("status", status);
		a.addProperty("msg", msg);
		return a;
	}
}
