// Stand-in for the log collector web service that LogCollector posts to; not the real service.
// Run: java stubs/CollectorServer.java [port] [folder]   (defaults: 18642, target/collector)
// POST /index/send.data keeps the form fields as a new report and answers its token and system_id;
// POST /index/send.logs keeps the three log files of the report whose token and system_id it gets.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectorServer {
	private static final String[] LOG_PARTS = { "system/logcat", "system/dumpsys", "system/dumpstate" };
	private static File folder;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18642;
		folder = new File(args.length > 1 ? args[1] : "target/collector");
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/index/send.data", CollectorServer::sendData);
		server.createContext("/index/send.logs", CollectorServer::sendLogs);
		server.start();
		System.out.println("collector stand-in listening on 127.0.0.1:" + port + ", keeping reports in " + folder);
	}

	// Form fields in, a new report folder out: <folder>/<system_id>/report.properties and its token
	private static synchronized void sendData(HttpExchange exchange) throws IOException {
		Properties report = new Properties();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				report.setProperty(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
			}
		}
		String systemId = Integer.toString(folder.list().length + 1);
		String token = UUID.randomUUID().toString();
		File reportFolder = new File(folder, systemId);
		reportFolder.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(reportFolder, "report.properties"))) {
			report.store(out, null);
		}
		Files.write(new File(reportFolder, "token").toPath(), token.getBytes(StandardCharsets.UTF_8));
		respond(exchange, 200, "{\"token\":\"" + token + "\",\"system_id\":\"" + systemId + "\"}",
				"report " + systemId + " with " + report.size() + " fields");
	}

	// Multipart token, system_id and logs; only the token issued for that system_id is taken
	private static synchronized void sendLogs(HttpExchange exchange) throws IOException {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		Map<String, byte[]> parts = boundary.find()
				? multipartParts(exchange.getRequestBody().readAllBytes(), boundary.group(1)) : new HashMap<String, byte[]>();
		String systemId = parts.containsKey("system_id") ? new String(parts.get("system_id"), StandardCharsets.UTF_8) : "";
		File tokenFile = new File(folder, systemId + "/token");
		if (!systemId.matches("\\d+") || !parts.containsKey("token") || !tokenFile.isFile()
				|| !new String(Files.readAllBytes(tokenFile.toPath()), StandardCharsets.UTF_8).equals(new String(parts.get("token"), StandardCharsets.UTF_8))) {
			respond(exchange, 403, "{\"error\":\"unknown token or system_id\"}", "refused logs for system_id '" + systemId + "'");
			return;
		}
		int kept = 0;
		for (String name : LOG_PARTS) {
			if (parts.containsKey(name)) {
				Files.write(new File(tokenFile.getParentFile(), name.substring("system/".length()) + ".log").toPath(), parts.get(name));
				kept++;
			}
		}
		respond(exchange, 200, "{\"stored\":" + kept + "}", "report " + systemId + ": " + kept + " log files");
	}

	// Splits a multipart/form-data body into its parts' contents, keyed by their names
	private static Map<String, byte[]> multipartParts(byte[] body, String boundary) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
				continue;
			}
			String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static void respond(HttpExchange exchange, int status, String json, String logLine) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + ": " + logLine);
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
