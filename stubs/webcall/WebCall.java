/*
 * Stand-in for the web-call hosts (host1.example ... host3.example, /icpApi/webCallApi.php):
 * the real ones are a call-back server that places calls on the phone network, which is not
 * rebuilt. This one answers from users.txt beside this file and records each call-back request.
 * stubs/hosts points the three host names at this machine, so it listens on port 80.
 *
 *   java stubs/webcall/WebCall.java [port [data folder]]   (80 and stubs/webcall by default)
 */
package webcall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCall {
	public static final int PORT = 80;

	private final HttpServer server;
	private final Map<String, String[]> users = new HashMap<>(); // user -> access number, balance
	/** The call-back requests: host, user, number called. */
	public final List<String[]> callbacks = new ArrayList<>();

	public WebCall(int port, Path dataDir) throws IOException {
		for (String line : Files.readAllLines(dataDir.resolve("users.txt"), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] f = line.trim().split("\\s+");
				users.put(f[0], new String[] { f[1], f[2] });
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/icpApi/webCallApi.php", this::api);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
		String answer;
		String type = "text/plain; charset=utf-8";
		synchronized (this) {
			if (q.containsKey("callno")) {
				String user = q.get("callno");
				String number = q.getOrDefault("calltono", "");
				if (!users.containsKey(user)) {
					answer = "用户" + user + "不存在";
				} else if (!number.matches("\\d{3,}")) {
					answer = "被叫号码错误";
				} else {
					callbacks.add(new String[] { host, user, number });
					answer = "回拨请求已受理，请等待来电接通 " + number;
				}
			} else {
				String[] user = users.get(q.getOrDefault("callid", ""));
				String fun = q.getOrDefault("fun", "");
				if (user == null) {
					answer = "用户" + q.getOrDefault("callid", "") + "不存在";
				} else if (fun.equals("getAccessno")) {
					answer = user[0];
				} else if (fun.equals("getBalance")) {
					type = "text/html; charset=utf-8";
					answer = "<html><body><p>" + q.get("callid") + " 的余额：" + user[1] + " 元</p></body></html>";
				} else if (fun.equals("cardRecharge")) {
					type = "text/html; charset=utf-8";
					answer = "<html><body><p>" + q.get("callid") + " 充值：当前余额 " + user[1] + " 元，请用充值卡充值</p></body></html>";
				} else {
					answer = "未知功能 " + fun;
				}
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new WebCall(port, Paths.get(args.length > 1 ? args[1] : "stubs/webcall"));
		System.out.println("web-call stand-in on http://127.0.0.1:" + port + "/icpApi/webCallApi.php");
	}
}
