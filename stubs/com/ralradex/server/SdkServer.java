/*
 * Serves local HTTP calls for sign-in, pay and order checks, keeping all state in memory for the
 * lifetime of one server. start retries the bind once a second for up to two minutes, and later
 * calls reuse the running instance until stop clears it. Each request merges query and form-body
 * parameters, with body values overriding query values, and a RuntimeException becomes a 500
 * reply. Each sign-in replaces the uid's token, so isLive accepts just the latest token; verify,
 * checkpay, checkorders and succback depend on it. pay records an order once per cporderid, and
 * succback marks it delivered.
 */
package com.ralradex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's server and for the CP's verify server: a plain HTTP server on 127.0.0.1
 * with its state in memory. Paths are {@code /<mode>/<endpoint>} (mode test, zhengshi or local) and
 * {@code /cp/verify}. Sign-ins give a stable game uid and a fresh session token; pay checks answer
 * from the orders' state. It never sets an order paid: only test code may.
 */
public final class SdkServer {

	public static final int PORT = 18080;

	/** How long start waits for the port while another process holds it. */
	private static final long BIND_WAIT_MILLIS = 120000;

	private static SdkServer running;

	/** An order as the pay page recorded it. */
	public static final class Order {
		public String cporderid, orderid, uid, ext;
		public int price;
		public boolean paid, delivered;
	}

	/** Orders by cporderid. */
	public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();

	/** The data of the init answer; initParam and initExtra are added from the request unless set here. */
	public final Map<String, Object> initConfig = new ConcurrentHashMap<String, Object>();

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> uids = new ConcurrentHashMap<String, String>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final AtomicInteger nextId = new AtomicInteger(100000);
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;

	private SdkServer(HttpServer server) {
		this.server = server;
		initConfig.put("autoLoginEnabled", true);
		initConfig.put("googleWalletEnabled", false);
		initConfig.put("googleWalletMaxLevel", 10);
		initConfig.put("paymentChooserEnabled", false);
		initConfig.put("payViewMode", 0);
	}

	/** Starts the server on the port, or returns the one already running. */
	public static synchronized SdkServer start(int port) {
		if (running != null) {
			return running;
		}
		long deadline = System.currentTimeMillis() + BIND_WAIT_MILLIS;
		HttpServer http;
		while (true) {
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				break;
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("port " + port + " stays in use", e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		final SdkServer sdkServer = new SdkServer(http);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				sdkServer.handle(exchange);
			}
		});
		http.start();
		running = sdkServer;
		return sdkServer;
	}

	public void stop() {
		synchronized (SdkServer.class) {
			server.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
			p.putAll(parse(readBody(exchange.getRequestBody())));
			if (path.equals("/cp/verify")) {
				send(exchange, 200, "text/plain", isLive(p.get("uid"), p.get("token")) ? "ok" : "failed");
				return;
			}
			String[] parts = path.split("/");
			if (parts.length != 3 || !(parts[1].equals("test") || parts[1].equals("zhengshi") || parts[1].equals("local"))) {
				send(exchange, 404, "text/plain", "not found");
				return;
			}
			boolean local = parts[1].equals("local");
			String endpoint = parts[2];
			if (endpoint.equals("init")) {
				Map<String, Object> data = new LinkedHashMap<String, Object>(initConfig);
				if (!data.containsKey("initParam")) {
					data.put("initParam", "p-" + p.get("gameid"));
				}
				if (!data.containsKey("initExtra")) {
					data.put("initExtra", "e-" + p.get("channel"));
				}
				json(exchange, 0, "ok", data);
			} else if (endpoint.equals("login")) {
				login(exchange, p);
			} else if (endpoint.equals("oauthlogin")) {
				if (isEmpty(p.get("oauthid")) || isEmpty(p.get("oauthtoken"))) {
					json(exchange, 1002, "empty", null);
				} else {
					signedIn(exchange, "oauth:" + p.get("oauthtype") + ":" + p.get("oauthid"));
				}
			} else if (endpoint.equals("devicelogin")) {
				if (isEmpty(p.get("deviceid"))) {
					json(exchange, 1002, "empty", null);
				} else {
					signedIn(exchange, "device:" + p.get("deviceid"));
				}
			} else if (endpoint.equals("roleloaded")) {
				if (!tokens.containsKey(String.valueOf(p.get("uid")))) {
					json(exchange, 1003, "unknown uid", null);
				} else {
					json(exchange, 0, "ok", null);
				}
			} else if (endpoint.equals("pay")) {
				pay(exchange, p);
			} else if (endpoint.equals("checkpay")) {
				checkPay(exchange, p, local);
			} else if (endpoint.equals("checkorders")) {
				checkOrders(exchange, p);
			} else if (endpoint.equals("succback")) {
				Order order = orders.get(String.valueOf(p.get("cporderid")));
				if (!isLive(p.get("gameuid"), p.get("sessiontoken"))) {
					json(exchange, 1003, "bad token", null);
				} else if (order == null || !order.uid.equals(p.get("gameuid"))) {
					json(exchange, 1000, "unknown order", null);
				} else {
					order.delivered = true;
					json(exchange, 0, "ok", null);
				}
			} else if (endpoint.equals("web")) {
				send(exchange, 200, "text/html", "<html><body><h1>JodoPlay</h1></body></html>");
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private void login(HttpExchange exchange, Map<String, String> p) throws IOException {
		String name = p.get("loginname");
		String password = p.get("password");
		if (isEmpty(name) || isEmpty(password)) {
			json(exchange, 1002, "empty", null);
			return;
		}
		String known = passwords.putIfAbsent(name, password);
		if (known != null && !known.equals(password)) {
			json(exchange, 1001, "wrong password", null);
		} else {
			signedIn(exchange, "name:" + name);
		}
	}

	/** Answers a sign-in: the stable uid of the key and a fresh token, which replaces the uid's old one. */
	private void signedIn(HttpExchange exchange, String key) throws IOException {
		String uid = uids.get(key);
		if (uid == null) {
			uids.putIfAbsent(key, String.valueOf(nextId.incrementAndGet()));
			uid = uids.get(key);
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(uid, token);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("gameuid", uid);
		data.put("sessiontoken", token);
		json(exchange, 0, "ok", data);
	}

	private void pay(HttpExchange exchange, Map<String, String> p) throws IOException {
		String cporderid = p.get("cporderid");
		if (!isEmpty(cporderid) && !orders.containsKey(cporderid)) {
			Order order = new Order();
			order.cporderid = cporderid;
			order.orderid = "O" + nextId.incrementAndGet();
			order.uid = p.get("uid");
			order.ext = p.get("ext");
			order.price = toInt(p.get("price"));
			orders.putIfAbsent(cporderid, order);
		}
		send(exchange, 200, "text/html", "<html><body><h1>JodoPlay pay</h1><p>Order " + escape(cporderid)
				+ ", price " + escape(p.get("price")) + "</p></body></html>");
	}

	private void checkPay(HttpExchange exchange, Map<String, String> p, boolean local) throws IOException {
		Order order = orders.get(String.valueOf(p.get("cporderid")));
		boolean known = order != null && order.uid != null && order.uid.equals(p.get("uid"))
				&& isLive(p.get("uid"), p.get("token"));
		if (local) {
			send(exchange, 200, "text/plain", known && order.paid ? "0" : "1");
			return;
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		if (order != null) {
			data.put("cporderid", order.cporderid);
			data.put("price", order.price);
			data.put("ext", order.ext == null ? "" : order.ext);
		}
		if (!known) {
			json(exchange, 1000, "unknown order", data);
		} else if (!order.paid) {
			json(exchange, 1000, "unpaid", data);
		} else if (order.delivered) {
			json(exchange, 1006, "already delivered", data);
		} else {
			json(exchange, 0, "ok", data);
		}
	}

	private void checkOrders(HttpExchange exchange, Map<String, String> p) throws IOException {
		String uid = p.get("gameuid");
		if (!isLive(uid, p.get("sessiontoken"))) {
			json(exchange, 1003, "bad token", null);
			return;
		}
		List<Object> list = new ArrayList<Object>();
		for (Order order : orders.values()) {
			if (uid.equals(order.uid) && order.paid && !order.delivered) {
				List<Object> entry = new ArrayList<Object>();
				entry.add(order.cporderid);
				entry.add(order.orderid);
				entry.add(String.valueOf(order.price));
				list.add(entry);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", list);
		json(exchange, 0, "ok", data);
	}

	private boolean isLive(String uid, String token) {
		return uid != null && token != null && token.equals(tokens.get(uid));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		return body.toString("UTF-8");
	}

	private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (form != null && form.length() > 0) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return values;
	}

	/** Sends {"state":{"code","msg"},"data":{...}} (data {} when null). */
	private static void json(HttpExchange exchange, int code, String msg, Map<String, Object> data) throws IOException {
		Map<String, Object> state = new LinkedHashMap<String, Object>();
		state.put("code", code);
		state.put("msg", msg);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("state", state);
		answer.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
		StringBuilder out = new StringBuilder();
		write(out, answer);
		send(exchange, 200, "application/json", out.toString());
	}

	private static void write(StringBuilder out, Object value) {
		if (value instanceof Map) {
			out.append('{');
			String sep = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(sep);
				write(out, String.valueOf(entry.getKey()));
				out.append(':');
				write(out, entry.getValue());
				sep = ",";
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			String sep = "";
			for (Object item : (List<?>) value) {
				out.append(sep);
				write(out, item);
				sep = ",";
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else if (value == null) {
			out.append("null");
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
