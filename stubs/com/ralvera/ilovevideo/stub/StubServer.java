/*
 * Stand-in for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 built on
 * the JDK's com.sun.net.httpserver. It routes on the endpoint paths of ApiClient's table as they
 * stand (the encoded text, decoded by nobody) and on the upload URLs, keeps what the app sends in
 * a StubStore seeded from seed.json beside this file, and serves the files that its answers name.
 * The app is pointed at it with -Dilovevideo.server=<the base URL that start returns>.
 *
 * Run on its own (after mvn compile; org.json comes from the android-all jar):
 *   java -cp ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar:target/classes com.ralvera.ilovevideo.stub.StubServer [port]
 * From code: String base = StubServer.start(); System.setProperty(StubServer.PROPERTY, base);
 * before ApiClient loads; StubServer.stop() at the end.
 */
package com.ralvera.ilovevideo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class StubServer
{
	/** The system property that ApiClient reads for its base URL. */
	public static final String PROPERTY = "ilovevideo.server";

	/** ApiClient's endpoint paths as it sends them, and the endpoint each one is. */
	private static final Map<String, String> ROUTES = new HashMap<String, String>();

	static {
		ROUTES.put("6W1xRWE9QVksXXVY=", "BEHAVIOR");
		ROUTES.put("JIiAxGiYtICYuLCtrISo=", "CHECKIN");
		ROUTES.put("RPjIwMDgzKXM5Mg==", "COMMENT");
		ROUTES.put("zEhQYECoREAEUHBlbERo=", "GAME");
		ROUTES.put("4XFpWXkhkWUJkS1pYUFpcXhVfVA==", "GAMES");
		ROUTES.put("TPD4vNT4sNig8dT80", "GETMSG");
		ROUTES.put("2WlxQWGJUU1tST1BcSVRSUxNZUg==", "PREDOWNINFO");
		ROUTES.put("vCQwKER0YDRhXHRY=", "PUSH");
		ROUTES.put("OMDUzKB8kLzcuLC8hJG4kLw==", "PUSH_DOWNLOAD");
		ROUTES.put("rDQgOFSIUEw4JHBERUxkS", "PUSH_INSTALL");
		ROUTES.put("cHQ1CCAM=", "QA");
		ROUTES.put("VKzw+dz02", "REGISTER");
		ROUTES.put("IKCMxNS4nNCMvKyFoIik=", "SHAREIMG");
		ROUTES.put("iCAMRFQ4HFAMQDwIDCUgCCQ==", "SHAREVIDEO");
		ROUTES.put("RLi04PjQ8MS4yOykxNC4pczky", "SPECIAL_SOFTWARE");
		ROUTES.put("GOzE7PC0lZiwn", "UPDATE");
		ROUTES.put("fDgwdNhwaDBs2DQgdCEcNBg==", "USER");
		ROUTES.put("QKy07LDw3MDpwOjE=", "USER_BIND");
	}

	private static HttpServer server;
	private static ExecutorService threads;
	private static String baseUrl;
	private static StubStore store;

	private StubServer() {}

	public static void main(String[] args)
	{
		String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in server at " + base + " ; run the app with -D" + PROPERTY + "=" + base);
	}

	/** Starts on a free port and returns the base URL (ending in "/"). */
	public static String start()
	{
		return start(0);
	}

	/** Starts on the given port (0 for a free one) with a fresh store; returns the base URL. */
	public static synchronized String start(int port)
	{
		if (server != null) return baseUrl;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			store = new StubStore(baseUrl, new JSONObject(new String(readSeed(), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			server = null;
			throw new IllegalStateException("stand-in server: " + e, e);
		}
		threads = Executors.newCachedThreadPool(task -> {
			Thread t = new Thread(task, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(threads);
		server.createContext("/", StubServer::handle);
		server.start();
		return baseUrl;
	}

	public static synchronized void stop()
	{
		if (server == null) return;
		server.stop(0);
		threads.shutdownNow();
		server = null;
	}

	/**
	 * The seed file: -Dilovevideo.server.seed, else stubs/.../seed.json under the working
	 * directory (Maven runs from the project), else on the class path, else found upwards from
	 * where this class was loaded.
	 */
	private static byte[] readSeed() throws IOException
	{
		String rel = "stubs/com/ralvera/ilovevideo/stub/seed.json";
		String given = System.getProperty(PROPERTY + ".seed");
		if (given != null) return Files.readAllBytes(new File(given).toPath());
		if (new File(rel).isFile()) return Files.readAllBytes(new File(rel).toPath());
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			if (in != null) return in.readAllBytes();
		}
		try {
			for (File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); dir != null; dir = dir.getParentFile()) {
				if (new File(dir, rel).isFile()) return Files.readAllBytes(new File(dir, rel).toPath());
			}
		} catch (Exception e) {
		}
		throw new IOException("no seed file " + rel);
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("files/")) {
				byte[] data = store.file(path.substring(6));
				String ext = path.substring(path.lastIndexOf('.') + 1);
				send(ex, data == null ? 404 : 200, ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg"
						: ext.equals("mp4") ? "video/mp4" : "application/octet-stream", data == null ? new byte[0] : data);
				return;
			}
			if (path.startsWith("v/")) {
				String html = store.html(path.substring(2));
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String route = ROUTES.get(path);
			// Query, form body, and the upload fields that the upload paths send as headers.
			Map<String, String> params = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			boolean form = type.startsWith("application/x-www-form-urlencoded");
			try {
				if (form) parseForm(new String(body, StandardCharsets.UTF_8), params);
			} catch (IllegalArgumentException notForm) {
				// A file posted under the form type: taken as the raw body it is.
				form = false;
			}
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				String name = h.getKey().toLowerCase();
				if ((name.startsWith("sns-") || name.startsWith("x-")) && !params.containsKey(name)) params.put(name, h.getValue().get(0));
			}
			JSONObject answer = route == null ? null : store.answer(route, params, form ? null : body);
			if (answer == null) answer = StubStore.fail("no such path: " + path);
			send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException
	{
		if (text == null || text.length() == 0) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) ex.getResponseBody().write(data);
		ex.close();
	}
}
