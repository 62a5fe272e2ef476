package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server (not the real one). It serves, on http://localhost:PORT,
 * the one JSON endpoint POST /api and the plain endpoints the app opens: GET /files/<path>
 * (stored avatars), GET /download/<candidateId>/ (the candidate's stored resume), GET
 * /resume/<candidateId> (the resume as HTML; showCandidateResumeAsHtml answers {url:"/resume/<id>"})
 * and GET+POST /regist (sign-up form). State is real and in memory, loaded from
 * stubs/server/seed.json (system property stubserver.seed overrides the path); calls change it.
 *
 * API for handler files:
 * - a class implementing {@link Api} puts its actions into the routes map:
 *   routes.put("listTalent", this::listTalent), with JSONObject listTalent(Call c);
 *   add the class to apis() below, one line each.
 * - {@link Call}: c.action, c.params (the "data" JSON), c.user (session user row), c.store,
 *   c.userId(), c.isHR(); replies Call.ok(message) / Call.fail(text), or any JSONObject as
 *   the whole body (profile, editProfile). An exception answers status 0 with its text.
 *   Calls other than login/findPwd need a session.
 * - {@link Store}: tables (name → rows, JSONObject each), find(table, id), where(table, predicate),
 *   insert(table, row) (next numeric id), files (path → bytes), saveFile(dir, ext, base64),
 *   and static eq(a, b) (3 equals "3"), now() ("MM/dd/yyyy HH:mm:ss"), page(rows, params)
 *   ({totalCount, resultList}, pgNumber 1-based, 10 a page), base64(text).
 * - Seed tables: user, industry, employerCompany, hhCompany, contract, position, positionRequest,
 *   collection, jobwall, question, reply, talent, candidate, interview, offer, message.
 */
public class StubServer {

	static Api[] apis() {
		return new Api[] {
				new AccountApi(),
				new JobwallApi(),
				new ContractApi(),
				new TalentApi(),
				new OfferApi(),
				new CandidateApi(),
				new PositionApi(),
				new InterviewApi(),
				new MessageApi(),
		};
	}

	final Map<String, Api.Handler> routes = new HashMap<>();
	final Map<String, Object> sessions = new HashMap<>();
	public Store store;
	private HttpServer http;

	public static StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		for (Api api : apis()) {
			api.register(s.routes);
		}
		s.reset();
		s.http = HttpServer.create(new InetSocketAddress(port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	/** reloads all state from the seed and forgets the sessions */
	public synchronized void reset() throws Exception {
		store = new Store();
		sessions.clear();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(8089);
		System.out.println("Stand-in server on http://localhost:8089 (JSON: /api, sign-up: /regist)");
		for (JSONObject u : s.store.table("user")) {
			System.out.println("  " + u.getString("email") + " / " + u.getString("password") + " / "
					+ (Store.eq(u.get("userType"), "1") ? "HR" : "headhunter"));
		}
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
			if (path.equals("/api")) {
				send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(api(ex)).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				file(ex, store.files.get(path.substring(7)), path);
			} else if (path.startsWith("/download/")) {
				JSONObject cand = store.find("candidate", path.substring(10).replace("/", ""));
				String url = cand == null ? null : cand.getString("resumeUrl");
				file(ex, url == null ? null : store.files.get(url), url);
			} else if (path.startsWith("/resume/")) {
				resume(ex, store.find("candidate", path.substring(8).replace("/", "")));
			} else if (path.equals("/regist")) {
				regist(ex);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject api(HttpExchange ex) throws IOException {
		JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String action = body.getString("action");
		Object data = body.get("data");
		JSONObject params = data instanceof JSONObject ? (JSONObject) data
				: data == null || data.toString().isEmpty() ? new JSONObject()
				: JSON.parseObject(data.toString(), Feature.OrderedField);
		Object uid = sessions.get(sid(ex));
		JSONObject user = uid == null ? null : store.find("user", uid);
		if (user == null && !"login".equals(action) && !"findPwd".equals(action)) {
			return Call.fail("请先登录");
		}
		Api.Handler h = routes.get(action);
		if (h == null) {
			return Call.fail("未知的操作: " + action);
		}
		try {
			return h.handle(new Call(action, params, user, store, this, ex));
		} catch (Exception e) {
			e.printStackTrace();
			return Call.fail("服务器错误: " + e);
		}
	}

	String sid(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : h.split(";")) {
				if (c.trim().startsWith("SID=")) {
					return c.trim().substring(4);
				}
			}
		}
		return null;
	}

	private void file(HttpExchange ex, byte[] bytes, String name) throws IOException {
		if (bytes == null) {
			send(ex, 404, "text/plain", "not found".getBytes());
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
				: ext.equals("txt") ? "text/plain;charset=UTF-8" : ext.equals("doc") ? "application/msword"
				: "application/octet-stream";
		send(ex, 200, type, bytes);
	}

	private void resume(HttpExchange ex, JSONObject c) throws IOException {
		if (c == null) {
			send(ex, 404, "text/plain", "not found".getBytes());
			return;
		}
		JSONObject pos = store.find("position", c.get("positionId"));
		String url = c.getString("resumeUrl");
		StringBuilder h = new StringBuilder("<h2>").append(esc(c.getString("name"))).append("</h2><p>职位: ")
				.append(esc(pos == null ? "" : pos.getString("title"))).append("<br>邮箱: ").append(esc(c.getString("email")))
				.append("<br>手机: ").append(esc(c.getString("cellPhone"))).append("<br>目前年薪: ")
				.append(esc(c.getString("currentAnnual"))).append("<br>期望年薪: ").append(esc(c.getString("expectAnnual")))
				.append("</p><p>").append(esc(c.getString("description"))).append("</p>");
		if (url != null && store.files.containsKey(url)) {
			if (url.endsWith(".txt")) {
				h.append("<pre>").append(esc(new String(store.files.get(url), StandardCharsets.UTF_8))).append("</pre>");
			}
			h.append("<p><a href=\"/download/").append(c.get("id")).append("/\">").append(esc(c.getString("resumeName")))
					.append("</a></p>");
		}
		page(ex, "候选人简历", h.toString());
	}

	/** sign-up form; POST creates the user, and the company when its name is new */
	private void regist(HttpExchange ex) throws IOException {
		if (!ex.getRequestMethod().equals("POST")) {
			page(ex, "注册", "<form method=\"post\" action=\"/regist\" accept-charset=\"UTF-8\">"
					+ "<p>邮箱 <input name=\"mail\" required></p><p>密码 <input name=\"password\" type=\"password\" required></p>"
					+ "<p>姓名 <input name=\"name\" required></p>"
					+ "<p><label><input type=\"radio\" name=\"userType\" value=\"1\" checked>HR</label> "
					+ "<label><input type=\"radio\" name=\"userType\" value=\"2\">猎头</label></p>"
					+ "<p>公司名称 <input name=\"companyName\" required></p><p><button type=\"submit\">注册</button></p></form>");
			return;
		}
		Map<String, String> f = new HashMap<>();
		for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] p = kv.split("=", 2);
			f.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
		}
		String mail = f.getOrDefault("mail", "").trim();
		if (!store.where("user", u -> mail.equalsIgnoreCase(u.getString("email"))).isEmpty()) {
			page(ex, "注册", "<p>该邮箱已注册</p><p><a href=\"/regist\">返回</a></p>");
			return;
		}
		boolean hr = "1".equals(f.get("userType"));
		String table = hr ? "employerCompany" : "hhCompany";
		String companyName = f.getOrDefault("companyName", "").trim();
		List<JSONObject> found = store.where(table, co -> companyName.equals(co.getString("companyName")));
		JSONObject company = found.isEmpty() ? null : found.get(0);
		if (company == null) {
			company = new JSONObject(true);
			company.put("companyName", companyName);
			company.put("address", "");
			if (!hr) {
				company.put("companyStyle", 0);
				company.put("companyScale", 0);
				company.put("updateTime", Store.now());
			}
			store.insert(table, company);
		}
		JSONObject u = new JSONObject(true);
		u.put("email", mail);
		u.put("password", f.get("password"));
		u.put("userType", hr ? "1" : "2");
		u.put("trueName", f.get("name"));
		u.put("firstName", "");
		u.put("lastName", "");
		u.put("shortName", companyName);
		u.put("gender", 0);
		u.put("experience", 0);
		u.put("isNoticeMessageForMobile", 1);
		u.put("status", "1");
		u.put("companyId", company.get("id"));
		store.insert("user", u);
		if (!hr && company.get("mainContactUserId") == null) {
			company.put("mainContactUserId", u.get("id"));
		}
		page(ex, "注册成功", "<p>注册成功，请返回登录。</p>");
	}

	private void page(HttpExchange ex, String title, String body) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
		send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
