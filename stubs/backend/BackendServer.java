/*
 * Stand-in for the app's backend (the OutdoorMedia server), for running and testing the app here.
 * A small HTTP server (JDK com.sun.net.httpserver) answering the paths under /OutdoorMedia/ that the app
 * calls: form POSTs answered with JSON computed by Store, the multipart image upload, pictures, the news
 * details page, the APK and the video page. Own code written from the app's callers; not the real server.
 * Run: java -cp <classes>:stubs:<gson.jar> backend.BackendServer 18080
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
	private static final String ROOT = "/OutdoorMedia/";

	private final Store store = new Store();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer server;

	public static void main(String[] args) {
		BackendServer backend = start(Integer.parseInt(args[0]));
		System.out.println("[backend] serving http://127.0.0.1:" + backend.port() + ROOT);
	}

	/** Starts a server with fresh state from the seed file (port 0 picks a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext(ROOT, this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** What the phone or mailbox received: the code last sent to that account. */
	public String captcha(String account) {
		return store.captchaSent(account);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + ROOT;
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			if (type == null || !type.startsWith("multipart/")) parse(new String(body, StandardCharsets.UTF_8), p);

			if (path.startsWith("images/")) {
				// the lists ask for <url>/3x2 (and <url>/banner): the same picture
				String name = path.substring("images/".length()).split("/")[0];
				byte[] image = store.uploaded(name);
				if (image == null && name.matches("[a-z]+\\.png")) image = resource(name);
				send(ex, image == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg", image);
			} else if (path.equals("components/fileUpload_singleImageUpload.do")) {
				byte[] image = filePart(body, type);
				if (image == null) send(ex, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
				else json(ex, store.upload(image, base));
			} else if (path.equals("appNews/news_queryNewsByidApp.do")) {
				JsonObject n = p.get("vo.id") == null || !p.get("vo.id").matches("\\d+") ? null
						: store.newsItem(Integer.parseInt(p.get("vo.id")), base);
				if (n == null) html(ex, 404, "<p>没有这条资讯</p>");
				else html(ex, 200, "<h3>" + esc(n.get("title").getAsString()) + "</h3><p style=\"color:#888\">"
						+ esc(n.get("newsSource").getAsString()) + " · 浏览 " + n.get("pageViews").getAsInt()
						+ "</p><img style=\"width:100%\" src=\"" + n.get("img").getAsString() + "\"><p>"
						+ esc(n.get("description").getAsString()) + "</p>");
			} else if (path.equals("app/media.apk")) {
				// a download resumed at byte n asks "Range: bytes=n-" and gets the rest
				byte[] apk = resource("media.apk");
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : -1;
				if (apk != null && from >= 0 && from < apk.length) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
					send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length));
				} else send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.equals("app/video.jsp")) {
				html(ex, 200, "<h3>演示视频</h3><p>视频 " + esc(String.join(" ", p.values())) + "</p>");
			} else {
				JsonObject reply = store.call(path, p, base);
				if (reply == null) send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				else json(ex, reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// Form fields (application/x-www-form-urlencoded, UTF-8) or a query string.
	private static void parse(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	// The bytes of the multipart part named "file", as ImageApi sends it.
	private static byte[] filePart(byte[] body, String type) {
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) return null;
		byte[] delimiter = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] end = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int headers = at + delimiter.length, start = indexOf(body, end, headers);
			int next = indexOf(body, delimiter, headers);
			if (start < 0 || next < 0) return null;
			String head = new String(body, headers, start - headers, StandardCharsets.UTF_8);
			if (head.contains("name=\"file\"") && next - 2 > start + 4) {
				byte[] data = new byte[next - 2 - (start + 4)];
				System.arraycopy(body, start + 4, data, 0, data.length);
				return data;
			}
			at = next;
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void json(HttpExchange ex, JsonObject reply) throws IOException {
		String text = new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
		send(ex, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, int status, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "</head><body style=\"font-size:16px;color:#333\">" + body + "</body></html>";
		send(ex, status, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	// Every reply carries no-cache headers: Volley caches POST replies by URL alone.
	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (body == null) {
			status = 404;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}
}
