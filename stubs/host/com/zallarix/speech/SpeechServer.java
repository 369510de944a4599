package com.zallarix.speech;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the voice upload/download server, on loopback at a free port. A POST of the upload
 * form (type, flag, extra, appKey, file) stores the file and answers "0,&lt;id&gt;"; without an app
 * key it answers "2,no app key", without a file "3,no file". A test may set the reply or the HTTP
 * status to answer instead. GET /&lt;id&gt; serves a stored file, 404 for an unknown id.
 */
public class SpeechServer implements HttpHandler {

	private final HttpServer server;
	private int next = 0;
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The form fields of the last upload (the file under "file"). */
	public final Map<String, String> fields = new ConcurrentHashMap<String, String>();
	public volatile String reply;
	public volatile int status = 200;

	public SpeechServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		int code = status;
		if (exchange.getRequestMethod().equals("POST")) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			parseForm(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
			String text = reply;
			if (text == null) {
				String file = fields.get("file");
				if (fields.getOrDefault("appKey", "").isEmpty()) {
					text = "2,no app key";
				} else if (file == null || file.isEmpty()) {
					text = "3,no file";
				} else {
					String id = "v" + (++next);
					files.put(id, file.getBytes(StandardCharsets.ISO_8859_1));
					text = "0," + id;
				}
			}
			answer = text.getBytes(StandardCharsets.UTF_8);
		} else {
			answer = files.get(exchange.getRequestURI().getPath().substring(1));
			if (answer == null) {
				code = 404;
				answer = new byte[0];
			}
		}
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private void parseForm(byte[] body, String boundary) {
		fields.clear();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
