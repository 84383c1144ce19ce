/*
 * Stand-in for the SMS platform's SOAP web service (smsws.asmx), which can't be had here.
 * Plain JDK: answers every web method that cn.valnotia.soap calls, as a .NET service would,
 * from state kept in memory and loaded from accounts.txt and keywords.txt beside this file.
 * A reply from a mobile reaches an operator's inbox through GET /mo?to=<operatorId>&from=<mobile>&text=...
 *
 *   java stubs/smsws/SmsService.java [port [data folder]]   (8052 and stubs/smsws by default)
 */
package smsws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SmsService {
	public static final int PORT = 8052;
	static final String UNKNOWN_ACCOUNT = "-4001", WRONG_PASSWORD = "-4002", WRONG_SEND_PASSWORD = "-4003",
			BALANCE_TOO_LOW = "-4004", INVALID_NUMBER = "-4005", ALREADY_EXISTS = "-4006", NOT_FOUND = "-4007",
			EMPTY_TEXT = "-4008", BAD_SEND_TIME = "-4009";
	/** Price of one message part to one number, in fen; a part holds 70 characters. */
	static final int PRICE = 10, PART = 70;
	/** How times come back to the app: yyyy-MM-ddTHH:mm:ss. */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	static final Pattern SEND_TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

	public static class Account {
		public String loginId, password, operatorId, sendPassword;
		public int balance;
		final Map<Integer, String> groups = new LinkedHashMap<>();
		final Map<Integer, String[]> contacts = new LinkedHashMap<>(); // name, mobile, group id or null
		final Map<Integer, String> phrases = new LinkedHashMap<>();
		public final List<String[]> sent = new ArrayList<>(); // numbers, text, count, time
		final Map<Integer, String[]> inbox = new LinkedHashMap<>(); // sender, text, time
	}

	private final Path dataDir;
	private final HttpServer server;
	private final Map<String, Account> byLogin = new HashMap<>();
	private final Map<String, Account> byOperator = new HashMap<>();
	private final List<String> keywords = new ArrayList<>();
	// ids above 1: the app keeps 1 for its own 未分组 group
	private int nextId = 10;

	public SmsService(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/android/smsws.asmx", this::soap);
		server.createContext("/mo", this::mo);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Reloads the accounts and word list: every account starts over with no data of its own. */
	public synchronized void reset() throws IOException {
		byLogin.clear();
		byOperator.clear();
		keywords.clear();
		for (String line : lines("accounts.txt")) {
			String[] f = line.split("\\s+");
			Account a = new Account();
			a.loginId = f[0];
			a.password = f[1];
			a.operatorId = f[2];
			a.sendPassword = f[3];
			a.balance = (int) Math.round(Double.parseDouble(f[4]) * 100);
			byLogin.put(a.loginId, a);
			byOperator.put(a.operatorId, a);
		}
		keywords.addAll(lines("keywords.txt"));
	}

	private List<String> lines(String file) throws IOException {
		List<String> result = new ArrayList<>();
		for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				result.add(line.trim());
			}
		}
		return result;
	}

	public synchronized Account account(String loginId) {
		return byLogin.get(loginId);
	}

	/** A reply from a mobile to an operator's inbox; false for an unknown operator. */
	public synchronized boolean receive(String operatorId, String from, String text) {
		Account a = byOperator.get(operatorId);
		if (a == null) {
			return false;
		}
		a.inbox.put(nextId++, new String[] { from, text, LocalDateTime.now().format(TIME) });
		return true;
	}

	private void mo(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		boolean ok = receive(q.getOrDefault("to", ""), q.getOrDefault("from", ""), q.getOrDefault("text", ""));
		reply(ex, ok ? 200 : 404, ok ? "OK" : "unknown operator", "text/plain");
	}

	private void soap(HttpExchange ex) throws IOException {
		String method = "";
		String xml;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
					.getElementsByTagNameNS("*", "Body").item(0);
			Element call = firstElement(body);
			method = call.getLocalName();
			Map<String, String> p = new HashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					p.put(n.getLocalName(), n.getTextContent());
				}
			}
			String result;
			synchronized (this) {
				result = answer(method, p);
			}
			xml = "<" + method + "Response xmlns=\"http://tempuri.org/\">" + result + "</" + method + "Response>";
		} catch (Exception e) {
			reply(ex, 500, envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(method + ": " + e)
					+ "</faultstring></soap:Fault>"), "text/xml; charset=utf-8");
			return;
		}
		reply(ex, 200, envelope(xml), "text/xml; charset=utf-8");
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element in " + parent.getNodeName());
	}

	/** The method's result element: a value, or a table of rows. */
	private String answer(String method, Map<String, String> p) throws Exception {
		Object r = call(method, p);
		String tag = method + "Result";
		if (r instanceof List) {
			StringBuilder sb = new StringBuilder("<" + tag + ">");
			for (Object row : (List<?>) r) {
				sb.append("<Table>");
				for (Map.Entry<?, ?> col : ((Map<?, ?>) row).entrySet()) {
					sb.append('<').append(col.getKey()).append('>').append(escape(String.valueOf(col.getValue())))
							.append("</").append(col.getKey()).append('>');
				}
				sb.append("</Table>");
			}
			return sb.append("</").append(tag).append('>').toString();
		}
		String value = escape(String.valueOf(r));
		return value.isEmpty() ? "<" + tag + " />" : "<" + tag + ">" + value + "</" + tag + ">";
	}

	private Object call(String method, Map<String, String> p) throws Exception {
		switch (method) {
		case "Login": {
			Account a = byLogin.get(p.get("loginId"));
			if (a == null) {
				return UNKNOWN_ACCOUNT;
			}
			return md5(a.password).equals(p.get("password")) ? a.operatorId + "," + a.sendPassword : WRONG_PASSWORD;
		}
		case "ModifyPassword": {
			Account a = byOperator.get(p.get("operatorId"));
			if (a == null) {
				return UNKNOWN_ACCOUNT;
			}
			if (!a.password.equals(p.get("oldPassword"))) {
				return WRONG_PASSWORD;
			}
			if (p.get("newPassword").isEmpty()) {
				return EMPTY_TEXT;
			}
			a.password = p.get("newPassword");
			return "1";
		}
		case "GetBalance": {
			Account a = byOperator.get(p.get("operatorid"));
			return a == null ? UNKNOWN_ACCOUNT : String.format("%d.%02d", a.balance / 100, a.balance % 100);
		}
		case "SMSSend":
			return send(byOperator.get(p.get("operatorId")), p);
		case "SMSMultiSend":
			return send(byOperator.get(p.get("operatorid")), p);
		case "QueryKeys": {
			List<String> found = new ArrayList<>();
			for (String word : keywords) {
				if (p.get("content").contains(word)) {
					found.add(word);
				}
			}
			return String.join(",", found);
		}
		case "QuerySendedHistoryEx": {
			Account a = byOperator.get(p.get("operatorid"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (String[] s : a == null ? new ArrayList<String[]>() : a.sent) {
				rows.add(row("mobile", s[0], "content", s[1], "count", s[2], "sendtime", s[3]));
			}
			return rows;
		}
		case "ReceiveSMSEx": {
			Account a = byOperator.get(p.get("operatorId"));
			List<Map<String, Object>> rows = new ArrayList<>();
			if (a != null) {
				for (Map.Entry<Integer, String[]> m : a.inbox.entrySet()) {
					rows.add(row("sm_id", m.getKey(), "mobile", m.getValue()[0], "content", m.getValue()[1], "recvtime", m.getValue()[2]));
				}
			}
			return rows;
		}
		case "DeleteReceiveSMS":
			return remove(p.get("sm_id"), a -> a.inbox);
		case "AddGroup": {
			Account a = byOperator.get(p.get("operatorId"));
			String name = p.get("groupName").trim();
			if (a == null) {
				return UNKNOWN_ACCOUNT;
			}
			if (name.isEmpty()) {
				return EMPTY_TEXT;
			}
			if (a.groups.containsValue(name)) {
				return ALREADY_EXISTS;
			}
			a.groups.put(nextId, name);
			return nextId++;
		}
		case "ModifyGroup": {
			Account a = byOperator.get(p.get("operatorId"));
			int id = Integer.parseInt(p.get("id"));
			if (a == null || !a.groups.containsKey(id)) {
				return a == null ? UNKNOWN_ACCOUNT : NOT_FOUND;
			}
			if (a.groups.containsValue(p.get("groupName"))) {
				return ALREADY_EXISTS;
			}
			a.groups.put(id, p.get("groupName"));
			return "1";
		}
		case "DeleteGroup": {
			String id = p.get("id");
			for (Account a : byOperator.values()) {
				if (a.groups.remove(Integer.valueOf(id)) != null) {
					for (String[] c : a.contacts.values()) {
						if (id.equals(c[2])) {
							c[2] = null;
						}
					}
					return "1";
				}
			}
			return NOT_FOUND;
		}
		case "GetGroupByOperator": {
			Account a = byOperator.get(p.get("operatorId"));
			List<Map<String, Object>> rows = new ArrayList<>();
			if (a != null) {
				for (Map.Entry<Integer, String> g : a.groups.entrySet()) {
					rows.add(row("id", g.getKey(), "operatorid", a.operatorId, "groupname", g.getValue()));
				}
			}
			return rows;
		}
		case "AddLinkMan": {
			Account a = byOperator.get(p.get("operatorId"));
			if (a == null) {
				return UNKNOWN_ACCOUNT;
			}
			String group = null;
			if (!p.get("groupName").isEmpty()) {
				group = groupId(a, p.get("groupName"));
				if (group == null) {
					return NOT_FOUND;
				}
			}
			return addContact(a, p.get("linkMan"), p.get("mobile"), group);
		}
		case "AddLinkManEx": {
			Account a = byOperator.get(p.get("operatorid"));
			if (a == null) {
				return UNKNOWN_ACCOUNT;
			}
			int added = 0;
			for (String entry : p.get("message").split(",")) {
				int dash = entry.lastIndexOf('-');
				if (dash > 0 && !addContact(a, entry.substring(0, dash), entry.substring(dash + 1), null).startsWith("-")) {
					added++;
				}
			}
			return added;
		}
		case "ModifyLinkMan": {
			for (Account a : byOperator.values()) {
				String[] c = a.contacts.get(Integer.valueOf(p.get("phoneId")));
				if (c != null) {
					String group = p.get("newGroupID");
					if (!group.equals("-1") && !a.groups.containsKey(Integer.valueOf(group))) {
						return NOT_FOUND;
					}
					if (p.get("linkMan").isEmpty() || !MOBILE.matcher(p.get("mobile")).matches()) {
						return p.get("linkMan").isEmpty() ? EMPTY_TEXT : INVALID_NUMBER;
					}
					c[0] = p.get("linkMan");
					c[1] = p.get("mobile");
					c[2] = group.equals("-1") ? null : group;
					return "1";
				}
			}
			return NOT_FOUND;
		}
		case "DeleteLinkMan":
			return remove(p.get("friendId"), a -> a.contacts);
		case "GetAllLinkMan": {
			Account a = byOperator.get(p.get("operatorId"));
			List<Map<String, Object>> rows = new ArrayList<>();
			if (a != null) {
				for (Map.Entry<Integer, String[]> c : a.contacts.entrySet()) {
					String group = c.getValue()[2] == null ? "空" : a.groups.get(Integer.valueOf(c.getValue()[2]));
					rows.add(row("id", c.getKey(), "name", c.getValue()[0], "mobile", c.getValue()[1], "groupname", group));
				}
			}
			return rows;
		}
		case "InsertExpressions": {
			Account a = byOperator.get(p.get("operatorid"));
			String text = p.get("expressions").trim();
			if (a == null) {
				return UNKNOWN_ACCOUNT;
			}
			if (text.isEmpty()) {
				return EMPTY_TEXT;
			}
			if (a.phrases.containsValue(text)) {
				return ALREADY_EXISTS;
			}
			a.phrases.put(nextId, text);
			return nextId++;
		}
		case "ModifyExpressions": {
			for (Account a : byOperator.values()) {
				Integer id = Integer.valueOf(p.get("id"));
				if (a.phrases.containsKey(id)) {
					String text = p.get("expressions").trim();
					if (text.isEmpty()) {
						return EMPTY_TEXT;
					}
					if (a.phrases.containsValue(text) && !text.equals(a.phrases.get(id))) {
						return ALREADY_EXISTS;
					}
					a.phrases.put(id, text);
					return "1";
				}
			}
			return NOT_FOUND;
		}
		case "DeleteExpressions":
			return remove(p.get("id"), a -> a.phrases);
		case "SearchExpressions": {
			Account a = byOperator.get(p.get("operatorid"));
			List<Map<String, Object>> rows = new ArrayList<>();
			if (a != null) {
				for (Map.Entry<Integer, String> e : a.phrases.entrySet()) {
					if (e.getValue().contains(p.getOrDefault("condition", ""))) {
						rows.add(row("id", e.getKey(), "operatorid", a.operatorId, "expressions", e.getValue()));
					}
				}
			}
			return rows;
		}
		default:
			throw new IllegalArgumentException("unknown web method " + method);
		}
	}

	private String send(Account a, Map<String, String> p) {
		if (a == null) {
			return UNKNOWN_ACCOUNT;
		}
		if (!a.sendPassword.equals(p.get("password"))) {
			return WRONG_SEND_PASSWORD;
		}
		String text = p.get("content");
		if (text.trim().isEmpty()) {
			return EMPTY_TEXT;
		}
		List<String> numbers = new ArrayList<>();
		for (String number : p.get("phone").split(",")) {
			if (!number.trim().isEmpty()) {
				if (!MOBILE.matcher(number.trim()).matches()) {
					return INVALID_NUMBER;
				}
				numbers.add(number.trim());
			}
		}
		if (numbers.isEmpty()) {
			return INVALID_NUMBER;
		}
		Matcher m = SEND_TIME.matcher(p.get("sendtime").trim());
		LocalDateTime time;
		try {
			if (!m.matches()) {
				return BAD_SEND_TIME;
			}
			time = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		} catch (RuntimeException e) {
			return BAD_SEND_TIME;
		}
		int count = numbers.size() * ((text.length() + PART - 1) / PART);
		if (count * PRICE > a.balance) {
			return BALANCE_TOO_LOW;
		}
		a.balance -= count * PRICE;
		a.sent.add(new String[] { String.join(" ", numbers), text, String.valueOf(count),
				time.format(TIME) });
		return String.valueOf(count);
	}

	private String addContact(Account a, String name, String mobile, String group) {
		if (name.trim().isEmpty()) {
			return EMPTY_TEXT;
		}
		if (!MOBILE.matcher(mobile).matches()) {
			return INVALID_NUMBER;
		}
		a.contacts.put(nextId, new String[] { name.trim(), mobile, group });
		return String.valueOf(nextId++);
	}

	private static String groupId(Account a, String name) {
		for (Map.Entry<Integer, String> g : a.groups.entrySet()) {
			if (g.getValue().equals(name)) {
				return String.valueOf(g.getKey());
			}
		}
		return null;
	}

	/** Removes the record with that id from whichever account holds it. */
	private String remove(String id, java.util.function.Function<Account, Map<Integer, ?>> records) {
		Integer key = Integer.valueOf(id);
		for (Account a : byOperator.values()) {
			if (records.apply(a).remove(key) != null) {
				return "1";
			}
		}
		return NOT_FOUND;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put((String) kv[i], kv[i + 1]);
		}
		return row;
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new SmsService(port, Paths.get(args.length > 1 ? args[1] : "stubs/smsws"));
		System.out.println("SMS platform stand-in on http://127.0.0.1:" + port + "/android/smsws.asmx");
	}
}
