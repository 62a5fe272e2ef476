package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/**
 * Stand-in server (not the real backend): position supplements (补充说明: editJobwall, saveJobwall)
 * and position questions and replies (交流/提问).
 */
public class JobwallApi implements Api {

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("editJobwall", this::editJobwall);
		routes.put("saveJobwall", this::saveJobwall);
		routes.put("listQuestion", this::listQuestion);
		routes.put("questionByPosition", this::questionByPosition);
		routes.put("replyQuestion", this::replyQuestion);
	}

	/** the position's supplements, newest first: [{createTime, creater{id, trueName}, comment}] */
	JSONObject editJobwall(Call c) {
		JSONArray rows = new JSONArray();
		for (JSONObject w : c.store.where("jobwall", w -> Store.eq(w.get("positionId"), c.params.get("id")))) {
			JSONObject r = new JSONObject(true);
			r.put("createTime", w.get("createTime"));
			r.put("creater", person(c, w.get("creatorUserId")));
			r.put("comment", w.get("comment"));
			rows.add(0, r);
		}
		return ok(rows);
	}

	/** {comment, positionDto:{id, allJobwall}} */
	JSONObject saveJobwall(Call c) {
		JSONObject dto = c.params.getJSONObject("positionDto");
		if (c.store.find("position", dto.get("id")) == null) {
			return fail("职位不存在");
		}
		JSONObject w = new JSONObject(true);
		w.put("positionId", dto.getLongValue("id"));
		w.put("creatorUserId", c.userId());
		w.put("comment", c.params.getString("comment"));
		w.put("allJobwall", dto.getString("allJobwall"));
		w.put("createTime", Store.now());
		c.store.insert("jobwall", w);
		return ok("补充说明已添加");
	}

	/**
	 * the position's questions, newest first, each with the replies this user may see (allMsg 1 all headhunters,
	 * 2 the asker's firm, 0 the asker only; HR sees all)
	 */
	JSONObject listQuestion(Call c) {
		JSONArray rows = new JSONArray();
		for (JSONObject q : c.store.where("question", q -> Store.eq(q.get("positionId"), c.params.get("positionId")))) {
			JSONObject asker = c.store.find("user", q.get("createUserId"));
			JSONArray replies = new JSONArray();
			for (JSONObject r : c.store.where("reply", r -> Store.eq(r.get("questionId"), q.get("id")))) {
				int scope = r.getIntValue("allMsg");
				if (c.isHR() || scope == 1 || Store.eq(c.userId(), q.get("createUserId"))
						|| scope == 2 && asker != null && Store.eq(asker.get("companyId"), c.user.get("companyId"))) {
					JSONObject child = new JSONObject(true);
					child.put("id", r.get("id"));
					child.put("createTime", r.get("createTime"));
					child.put("createUserId", r.get("senderId"));
					child.put("message", message(c, r.get("senderId"), r.getString("content")));
					replies.add(child);
				}
			}
			JSONObject row = new JSONObject(true);
			row.put("id", q.get("id"));
			row.put("createTime", q.get("createTime"));
			row.put("mailStatus", q.get("mailStatus"));
			row.put("createUserId", q.get("createUserId"));
			JSONObject pos = new JSONObject();
			pos.put("id", q.get("positionId"));
			row.put("position", pos);
			row.put("message", message(c, q.get("createUserId"), q.getString("content")));
			row.put("childMessage", replies);
			rows.add(0, row);
		}
		return ok(rows);
	}

	/** a headhunter asks: new question, and a message (1000) to the position's HR */
	JSONObject questionByPosition(Call c) {
		JSONObject pos = c.store.find("position", c.params.get("positionId"));
		if (pos == null) {
			return fail("职位不存在");
		}
		JSONObject q = new JSONObject(true);
		q.put("positionId", pos.get("id"));
		q.put("createUserId", c.userId());
		q.put("content", c.params.getString("content"));
		q.put("createTime", Store.now());
		q.put("mailStatus", "0");
		c.store.insert("question", q);
		send(c, pos.get("hrUserId"), "关于" + pos.getString("title") + "的提问", q.getString("content"), pos);
		return ok("提问成功");
	}

	/** HR replies: {allMsg, replyId, message:{content, positionId, toUser:{id}}}; a message (1000) to the asker */
	JSONObject replyQuestion(Call c) {
		JSONObject q = c.store.find("question", c.params.get("replyId"));
		if (q == null) {
			return fail("该提问不存在");
		}
		JSONObject m = c.params.getJSONObject("message");
		JSONObject r = new JSONObject(true);
		r.put("questionId", q.get("id"));
		r.put("senderId", c.userId());
		r.put("toUserId", m.getJSONObject("toUser").get("id"));
		r.put("allMsg", c.params.getIntValue("allMsg"));
		r.put("content", m.getString("content"));
		r.put("createTime", Store.now());
		c.store.insert("reply", r);
		q.put("mailStatus", "1");
		JSONObject pos = c.store.find("position", q.get("positionId"));
		send(c, r.get("toUserId"), "回复：关于" + pos.getString("title") + "的提问", r.getString("content"), pos);
		return ok("回复成功");
	}

	private static JSONObject person(Call c, Object userId) {
		JSONObject u = c.store.find("user", userId);
		JSONObject p = new JSONObject(true);
		p.put("id", userId);
		p.put("trueName", u == null ? "" : u.get("trueName"));
		return p;
	}

	private static JSONObject message(Call c, Object senderId, String content) {
		JSONObject m = new JSONObject(true);
		m.put("senderName", person(c, senderId).get("trueName"));
		m.put("content", content);
		return m;
	}

	private static void send(Call c, Object toUserId, String subject, String content, JSONObject pos) {
		c.message(toUserId, 1000, subject, content, "职位：" + pos.getString("title"));
	}
}
