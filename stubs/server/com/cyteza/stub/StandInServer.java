// Stand-in for the app's server, written for this app: the SOAP service (Services/AndroidService.asmx),
// the static files under files/ and the version JSON, on port 80 of the address stubs/hosts gives the app's host
// (127.0.0.1). Content comes from seed.json.
// A plain ServerSocket, because the JDK's HttpServer refuses paths like "//audio/k2.mp3" that the app asks for.
package com.cyteza.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	public static final String NAMESPACE = "http://m.eduservice.example/";
	public static final String SERVICE = "/Services/AndroidService.asmx";
	private static final Pattern BODY = Pattern.compile(
			"<(?:[\\w.-]+:)?Body\\b[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)\\b[^>]*?(/>|>(.*)</(?:[\\w.-]+:)?\\1\\s*>)\\s*</(?:[\\w.-]+:)?Body\\s*>",
			Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile(
			"<(?:[\\w.-]+:)?([\\w.-]+)\\b[^>]*?(?:/>|>(.*?)</(?:[\\w.-]+:)?\\1\\s*>)", Pattern.DOTALL);
	private static StandInServer running;

	private final File dir;
	private final ServerSocket socket;
	private final ExecutorService pool;
	private JSONObject db;
	private final Map<String, Set<Integer>> grants = new HashMap<String, Set<Integer>>();

	private StandInServer(File dir) throws IOException {
		this.dir = dir;
		reset();
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("m.eduservice.example"), 80), 64);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		pool.execute(this::accept);
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer(new File(System.getProperty("standin.dir", "stubs/server")));
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server could not start on port 80", e);
			}
		}
		return running;
	}

	public void stop() {
		synchronized (StandInServer.class) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			pool.shutdownNow();
			try {
				// The port is free only once the accepting thread has left accept().
				pool.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (running == this)
				running = null;
		}
	}

	/** Reloads seed.json: members, comments and feedback go back to the seed; grants are dropped. */
	public synchronized void reset() {
		try {
			db = new JSONObject(new String(read(new File(dir, "seed.json")), "UTF-8"));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read " + new File(dir, "seed.json").getAbsolutePath(), e);
		}
		db.remove("_");
		grants.clear();
		// Fields an article may leave out of the seed.
		try {
			for (JSONObject a : rows("articles")) {
				String[][] d = { { "asimpletitle", a.optString("atitle") }, { "alead", "" }, { "asource", "本站" },
						{ "akeys", "" }, { "updatetime", a.optString("areleasetime") }, { "aannex", "" }, { "aisouturl", "0" },
						{ "aouturl", "" } };
				for (String[] f : d)
					if (!a.has(f[0]))
						a.put(f[0], f[1]);
				if (!a.has("aistop"))
					a.put("aistop", 0);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets an account see course category ccid (its purchase); nothing else grants one. */
	public synchronized void grant(String uaccount, int ccid) {
		Set<Integer> s = grants.get(uaccount);
		if (s == null)
			grants.put(uaccount, s = new HashSet<Integer>());
		s.add(ccid);
	}

	/** A copy of one seed table as it stands now, e.g. "members", "comments" or "feedback". */
	public synchronized JSONArray table(String name) {
		try {
			return new JSONArray(t(name).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] a) throws InterruptedException {
		start();
		System.out.println("stand-in server on http://m.eduservice.example/ (stop with Ctrl-C)");
		while (true)
			Thread.sleep(Long.MAX_VALUE);
	}

	// ---- HTTP ----

	/** One reply: status, content type and body. */
	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(int status, String text) throws IOException {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				final Socket c = socket.accept();
				try {
					pool.execute(() -> serve(c));
				} catch (RejectedExecutionException e) {
					// Accepted while stop() runs: close it, or the client waits for an answer for ever.
					c.close();
				}
			} catch (Exception e) {
				if (!socket.isClosed())
					e.printStackTrace();
			}
		}
	}

	/** One request a connection (the reply says Connection: close). */
	private void serve(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(10000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line = line(in);
			if (line == null || line.isEmpty())
				return;
			Map<String, String> h = new HashMap<String, String>();
			for (String l; (l = line(in)) != null && !l.isEmpty();)
				if (l.indexOf(':') > 0)
					h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(Locale.ROOT), l.substring(l.indexOf(':') + 1).trim());
			String[] rl = line.split(" ");
			Reply r;
			byte[] body = new byte[0];
			if (rl.length != 3 || !rl[2].startsWith("HTTP/")) {
				r = Reply.text(400, "400 Bad Request");
			} else if (h.containsKey("transfer-encoding")) {
				// Unlike a full HTTP server, which reads chunked request bodies, this one refuses
				// any Transfer-Encoding with 411, so a client must send Content-Length;
				// HttpTransportSE does, through setFixedLengthStreamingMode.
				r = Reply.text(411, "411 Length Required");
			} else {
				if ("100-continue".equalsIgnoreCase(h.get("expect")))
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));
				body = new byte[h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0];
				new DataInputStream(in).readFully(body);
				r = handle(rl[0], rl[1], h, body, s.getInetAddress().getHostAddress());
			}
			boolean head = "HEAD".equals(rl[0]);
			String status = r.status == 200 ? "OK" : r.status == 400 ? "Bad Request" : r.status == 404 ? "Not Found"
					: r.status == 405 ? "Method Not Allowed" : r.status == 411 ? "Length Required" : "Internal Server Error";
			// Every reply closes the connection, unlike a server that keeps connections alive, so
			// each request needs a new connection.
			out.write(("HTTP/1.1 " + r.status + " " + status + "\r\nContent-Type: " + r.type + "\r\nContent-Length: "
					+ r.body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			if (!head)
				out.write(r.body);
			out.flush();
		} catch (IOException e) {
			// The client went away or sent nothing in time.
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** A header line without its CRLF, or null at the end of the stream. */
	private static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			if (b != '\r')
				sb.append((char) b);
		return b == -1 && sb.length() == 0 ? null : sb.toString();
	}

	private Reply handle(String method, String target, Map<String, String> h, byte[] body, String ip) {
		try {
			String raw = target.replaceFirst("^[a-zA-Z]+://[^/]*", "");
			int q = raw.indexOf('?');
			String path = URLDecoder.decode(q < 0 ? raw : raw.substring(0, q), "UTF-8").replaceAll("/{2,}", "/");
			if ("POST".equals(method) && SERVICE.equalsIgnoreCase(path))
				return soap(h.get("soapaction"), new String(body, "UTF-8"), ip);
			if ("GET".equals(method) || "HEAD".equals(method))
				return file(path);
			return Reply.text(405, "405 Method Not Allowed");
		} catch (Exception e) {
			e.printStackTrace();
			return new Reply(500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	private Reply file(String path) throws IOException {
		File f = new File(dir, "files" + path);
		if (!path.startsWith("/") || path.contains("/../") || path.endsWith("/..") || !f.isFile())
			return Reply.text(404, "404 Not Found");
		String n = f.getName();
		// Only five file endings get their own content type, where a full web server knows many
		// more; anything else goes out as application/octet-stream.
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".mp3") ? "audio/mpeg"
				: n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".json") ? "application/json; charset=utf-8"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return new Reply(200, type, read(f));
	}

	private static byte[] read(File f) throws IOException {
		try (InputStream in = new FileInputStream(f)) {
			return readAll(in);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	// ---- SOAP ----

	private Reply soap(String action, String body, String ip) throws IOException {
		Matcher m = BODY.matcher(body);
		action = action == null ? "" : action.replace("\"", "").trim();
		String method = action.substring(action.lastIndexOf('/') + 1);
		if (!m.find())
			return fault("soap:Client", "无法识别的请求。");
		if (method.isEmpty())
			method = m.group(1);
		Map<String, String> p = new HashMap<String, String>();
		if (m.group(3) != null) {
			Matcher pm = PARAM.matcher(m.group(3));
			while (pm.find())
				p.put(pm.group(1), pm.group(2) == null ? "" : unescape(pm.group(2)));
		}
		p.put("_ip", ip);
		String result;
		try {
			synchronized (this) {
				result = call(method, p);
			}
		} catch (NumberFormatException e) {
			return fault("soap:Client", "参数格式不正确：" + e.getMessage());
		} catch (JSONException e) {
			return fault("soap:Server", String.valueOf(e.getMessage()));
		}
		if (result == null)
			return fault("soap:Client", "服务器未能识别 HTTP 头 SOAPAction 的值: " + action + "。");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
				+ method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + escape(result) + "</" + method + "Result></"
				+ method + "Response></soap:Body></soap:Envelope>";
		return new Reply(200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	private static Reply fault(String code, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
				+ "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>";
		return new Reply(500, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		Matcher m = Pattern.compile("<!\\[CDATA\\[(.*?)]]>|&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos);", Pattern.DOTALL).matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(2), r;
			if (e == null)
				r = m.group(1);
			else if (e.startsWith("#"))
				r = new String(Character.toChars(e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
			else
				r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : "'";
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** The JSON text of one method's result ("" for not found), or null for an unknown method. */
	private String call(String method, Map<String, String> p) throws JSONException {
		switch (method) {
		case "GetSubjectList":
			return list(where("subjects", "cid", i(p, "cid")), "sid", "sname").toString();
		case "GetChapterList":
		case "GetChapterList_All": {
			List<JSONObject> rows = where("chapters", "sid", i(p, "sid"));
			if (!method.endsWith("_All"))
				rows = page(rows, p);
			JSONArray a = list(rows, "cpid", "cpname", "cptime");
			for (int k = 0; k < a.length(); k++)
				a.getJSONObject(k).put("total", where("topics", "cpid", a.getJSONObject(k).getInt("cpid")).size());
			return a.toString();
		}
		case "GetKnowledgeList":
			return list(where("knowledge", "cpid", i(p, "cpid")), "kid", "ktitle").toString();
		case "GetKnowledge":
			return one(where("knowledge", "kid", i(p, "kid")), "kid", "ktitle", "kcontent", "imgpath", "kaudio");
		case "GetTopicList":
			return list(where("topics", "cpid", i(p, "cpid")), "tid", "cpid").toString();
		case "GetTopicListWithPage":
			return list(page(where("topics", "cpid", i(p, "cpid")), p), "tid", "cpid", "skcode", "tname", "toption", "tanalytical",
					"terange", "tanswer", "imgpath").toString();
		case "GetTopic":
			return one(where("topics", "tid", i(p, "tid")), "tid", "cpid", "skcode", "tname", "toption", "tanalytical", "terange",
					"tanswer", "imgpath");
		case "GetArticleList":
			return list(page(newest(where("articles", "cid", i(p, "cid")), "areleasetime"), p), "aid", "cid", "asimpletitle", "alead",
					"asource", "areleasetime", "aistop", "akeys", "updatetime").toString();
		case "GetArticle":
			return one(where("articles", "aid", i(p, "aid")), "aid", "atitle", "asource", "areleasetime", "acontent", "aannex",
					"aisouturl", "aouturl");
		case "GetAuditionList": {
			List<JSONObject> rows = where("auditions", "cid", i(p, "cid"));
			int sid = i(p, "sid");
			for (int k = rows.size() - 1; k >= 0 && sid != 0; k--)
				if (rows.get(k).optInt("sid") != sid)
					rows.remove(k);
			return list(rows, "aid", "cid", "sid", "aname", "aurl", "aindex").toString();
		}
		case "SetFeedback": {
			String content = s(p, "content").trim();
			if (content.isEmpty())
				return new JSONObject().put("result", 0).toString();
			t("feedback").put(new JSONObject().put("fid", t("feedback").length() + 1).put("content", content)
					.put("lxfs", s(p, "lxfs")).put("ftime", now()));
			return new JSONObject().put("result", 1).toString();
		}
		case "Register":
			return register(p);
		case "GetMember": {
			for (JSONObject m : rows("members"))
				if (m.getString("uaccount").equalsIgnoreCase(s(p, "uname").trim()) && md5(m.getString("upwd")).equalsIgnoreCase(s(p, "upwd").trim()))
					return new JSONObject().put("uid", m.getInt("uid")).put("uaccount", m.getString("uaccount"))
							.put("Isdisable", "0").put("drmenddate", m.optString("drmenddate")).toString();
			return "";
		}
		case "GetCurriculumList": {
			Set<Integer> bought = grants.get(s(p, "uaccount"));
			JSONArray a = new JSONArray();
			for (JSONObject c : where("coursecategories", "sid", i(p, "sid"))) {
				if (bought == null || !bought.contains(c.getInt("ccid")))
					continue;
				JSONArray cs = new JSONArray();
				JSONArray src = c.getJSONArray("curriculums");
				for (int k = 0; k < src.length(); k++)
					cs.put(new JSONObject().put("cid", src.getJSONObject(k).getInt("cid")).put("sid", c.getInt("sid"))
							.put("ccid", c.getInt("ccid")).put("cname", src.getJSONObject(k).getString("cname")));
				a.put(new JSONObject().put("ccid", c.getInt("ccid")).put("sid", c.getInt("sid")).put("ccname", c.getString("ccname"))
						.put("curriculums", cs));
			}
			return a.toString();
		}
		case "GetCurriculumDetailList": {
			boolean known = false;
			for (JSONObject c : where("coursecategories", "sid", i(p, "sid"))) {
				JSONArray cs = c.getJSONArray("curriculums");
				for (int k = 0; k < cs.length(); k++)
					known |= cs.getJSONObject(k).getInt("cid") == i(p, "kcid");
			}
			JSONArray a = new JSONArray();
			if (known)
				for (JSONObject ch : where("coursechapters", "kcid", i(p, "kcid")))
					a.put(new JSONObject().put("ctid", ch.getInt("ctid")).put("ctname", ch.getString("ctname"))
							.put("details", list(rows(ch.getJSONArray("details")), "cdid", "cdname", "mobilefile")));
			return a.toString();
		}
		case "GetCommentList": {
			List<JSONObject> rows = where("comments", "wid", i(p, "wid"));
			int type = i(p, "type");
			for (int k = rows.size() - 1; k >= 0; k--)
				if (rows.get(k).getInt("cmtype") != type)
					rows.remove(k);
			return list(page(newest(rows, "cmtime"), p), "cmid", "cmtype", "wid", "uid", "cmcontent", "cmtime", "cmIP", "cmhits")
					.toString();
		}
		case "ComitComment": {
			String content = s(p, "cmcontent").trim();
			// A comment on a question the server does not hold is refused.
			if (content.isEmpty() || where("topics", "tid", i(p, "wid")).isEmpty())
				return new JSONObject().put("result", false).toString();
			t("comments").put(new JSONObject().put("cmid", maxId("comments", "cmid") + 1).put("cmtype", i(p, "cmtype"))
					.put("wid", i(p, "wid")).put("uid", i(p, "uid")).put("cmcontent", content).put("cmtime", now())
					.put("cmIP", p.get("_ip")).put("cmhits", 0));
			return new JSONObject().put("result", true).toString();
		}
		case "ModifyHit": {
			List<JSONObject> rows = where("comments", "cmid", i(p, "id"));
			for (JSONObject c : rows)
				c.put("cmhits", c.getInt("cmhits") + 1);
			return new JSONObject().put("result", !rows.isEmpty()).toString();
		}
		default:
			return null;
		}
	}

	private String register(Map<String, String> p) throws JSONException {
		String uname = s(p, "uname").trim();
		if (uname.isEmpty() || s(p, "upwd").isEmpty())
			return new JSONObject().put("isok", false).put("ts", "用户名和密码不能为空").toString();
		for (JSONObject m : rows("members"))
			if (m.getString("uaccount").equalsIgnoreCase(uname))
				return new JSONObject().put("isok", false).put("ts", "该用户名已被注册").toString();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.YEAR, 1);
		t("members").put(new JSONObject().put("uid", maxId("members", "uid") + 1).put("uaccount", uname).put("upwd", s(p, "upwd"))
				.put("uemail", s(p, "uemail")).put("sid", i(p, "sid"))
				.put("drmenddate", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime())));
		return new JSONObject().put("isok", true).put("ts", "").toString();
	}

	// ---- data helpers ----

	private JSONArray t(String name) {
		JSONArray a = db.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			try {
				db.put(name, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	private static List<JSONObject> rows(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int k = 0; k < a.length(); k++)
			l.add(a.optJSONObject(k));
		return l;
	}

	private List<JSONObject> rows(String table) {
		return rows(t(table));
	}

	private List<JSONObject> where(String table, String key, int value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : rows(table))
			if (o.optInt(key, Integer.MIN_VALUE) == value)
				l.add(o);
		return l;
	}

	private int maxId(String table, String key) {
		int max = 0;
		for (JSONObject o : rows(table))
			max = Math.max(max, o.optInt(key));
		return max;
	}

	/** Newest first by a "yyyy-MM-dd HH:mm:ss" field, later rows first on a tie. */
	private static List<JSONObject> newest(List<JSONObject> l, final String key) {
		List<JSONObject> r = new ArrayList<JSONObject>(l);
		Collections.reverse(r);
		Collections.sort(r, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		});
		return r;
	}

	/** pageIndex counts from 1; a missing or bad pageSize means 20. */
	private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
		int index = Math.max(1, i(p, "pageIndex"));
		int size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 20;
		long from = (long) (index - 1) * size;
		if (from >= l.size())
			return new ArrayList<JSONObject>();
		return new ArrayList<JSONObject>(l.subList((int) from, (int) Math.min(l.size(), from + size)));
	}

	/** Copies the fields (every one, "" when the seed lacks it) of each row, in order. */
	private static JSONArray list(List<JSONObject> l, String... fields) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) {
			JSONObject r = new JSONObject();
			for (String f : fields)
				r.put(f, o.has(f) ? o.get(f) : "");
			a.put(r);
		}
		return a;
	}

	private static String one(List<JSONObject> l, String... fields) throws JSONException {
		return l.isEmpty() ? "" : list(l.subList(0, 1), fields).getJSONObject(0).toString();
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	/** An int parameter; absent or empty is 0, other text is a client error. */
	private static int i(Map<String, String> p, String key) {
		String v = s(p, key).trim();
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
