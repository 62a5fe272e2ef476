package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.UUID;

/** Stand-in server: one /api call as a handler sees it. */
public class Call {

	public final String action;
	/** the "data" params, parsed */
	public final JSONObject params;
	/** the session's user row, null before login */
	public final JSONObject user;
	public final Store store;

	private final StubServer server;
	private final HttpExchange ex;

	Call(String action, JSONObject params, JSONObject user, Store store, StubServer server, HttpExchange ex) {
		this.action = action;
		this.params = params;
		this.user = user;
		this.store = store;
		this.server = server;
		this.ex = ex;
	}

	public long userId() {
		return user.getLongValue("id");
	}

	public boolean isHR() {
		return Store.eq(user.get("userType"), "1");
	}

	/** opens a session for this user: answers with Set-Cookie SID */
	public void startSession(JSONObject u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		server.sessions.put(sid, u.get("id"));
		ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
	}

	public void endSession() {
		server.sessions.remove(server.sid(ex));
	}

	/** sends the user a new, unread message from the caller (msgType 0 notice, 1000 message) and returns its row */
	public JSONObject message(Object toUserId, int msgType, String subject, String content, Object relatedInfor) {
		JSONObject m = new JSONObject(true);
		m.put("toUserId", toUserId);
		m.put("fromUserId", userId());
		m.put("msgType", msgType);
		m.put("subject", subject);
		m.put("content", content);
		m.put("relatedInfor", relatedInfor);
		m.put("readStatus", "0");
		m.put("mailStatus", "0");
		m.put("pushed", false);
		m.put("createTime", Store.now());
		return store.insert("message", m);
	}

	/** {"status":"1","message":message}; message is text, a JSONObject or a JSONArray */
	public static JSONObject ok(Object message) {
		JSONObject r = new JSONObject(true);
		r.put("status", "1");
		r.put("message", message);
		return r;
	}

	public static JSONObject fail(String text) {
		JSONObject r = new JSONObject(true);
		r.put("status", "0");
		r.put("message", text);
		return r;
	}
}
