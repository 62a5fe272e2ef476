package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/**
 * Stand-in server (not the real backend): the user's messages (msgType 1000) and notices (msgType 0)
 * listMessage, msgDetail, deleteMessage, replyMessage. countMessage and msgPush are in AccountApi.
 */
public class MessageApi implements Api {

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("listMessage", this::listMessage);
		routes.put("msgDetail", this::msgDetail);
		routes.put("deleteMessage", this::deleteMessage);
		routes.put("replyMessage", this::replyMessage);
	}

	/** the user's rows of msgType, newest first, narrowed by readStatus and searchKey when sent; rows as JsonToBean reads them */
	JSONObject listMessage(Call c) {
		String read = c.params.getString("readStatus");
		String key = c.params.getString("searchKey");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : mine(c)) {
			JSONObject from = c.store.find("user", m.get("fromUserId"));
			String sender = from == null ? "" : from.getString("trueName");
			if (!Store.eq(m.get("msgType"), c.params.get("msgType")) || (read != null && !read.isEmpty() && !Store.eq(m.get("readStatus"), read))
					|| (key != null && !key.isEmpty() && !(m.getString("subject") + m.getString("content") + m.getString("relatedInfor") + sender).contains(key))) {
				continue;
			}
			JSONObject msg = new JSONObject(true);
			msg.put("subject", m.get("subject"));
			msg.put("content", m.get("content"));
			msg.put("status", m.get("readStatus"));
			if (from != null) {
				msg.put("senderName", sender);
				msg.put("senderEmail", from.get("email"));
				msg.put("avatar", from.get("avatar"));
			}
			JSONObject r = new JSONObject(true);
			r.put("id", m.get("id"));
			r.put("readStatus", m.get("readStatus"));
			r.put("createTimeText", m.getString("createTime").split(" ")[0]);
			r.put("relatedInfor", m.get("relatedInfor"));
			r.put("createTime", m.get("createTime"));
			r.put("updateTime", m.get("createTime"));
			r.put("mailStatus", m.get("mailStatus"));
			r.put("message", msg);
			rows.add(r);
		}
		// MM/dd/yyyy HH:mm:ss → yyyy MM/dd HH:mm:ss sorts by time
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime").substring(6, 10) + r.getString("createTime")).reversed());
		return ok(Store.page(rows, c.params));
	}

	/** the message, marked read: {id, createTime, relatedInfor, message{subject, content}, candidate{id} when it names one} */
	JSONObject msgDetail(Call c) {
		JSONObject m = one(c);
		if (m == null) {
			return fail("消息不存在");
		}
		m.put("readStatus", "1");
		JSONObject msg = new JSONObject(true);
		msg.put("subject", m.get("subject"));
		msg.put("content", m.get("content"));
		JSONObject r = new JSONObject(true);
		r.put("id", m.get("id"));
		r.put("createTime", m.get("createTime"));
		r.put("relatedInfor", m.get("relatedInfor"));
		r.put("message", msg);
		if (m.get("candidateId") != null) {
			JSONObject cand = new JSONObject();
			cand.put("id", m.get("candidateId"));
			r.put("candidate", cand);
		}
		return ok(r);
	}

	/** BackMsgParser: the app crashes on any status but "1", so a message already gone counts as deleted */
	JSONObject deleteMessage(Call c) {
		c.store.table("message").remove(one(c));
		return ok("删除成功");
	}

	/** {content, replyId}: a new message to the original's sender; the original is marked replied (mailStatus 1) */
	JSONObject replyMessage(Call c) {
		JSONObject orig = c.store.find("message", c.params.get("replyId"));
		if (orig == null || !Store.eq(orig.get("toUserId"), c.userId())) {
			return fail("消息不存在");
		}
		c.message(orig.get("fromUserId"), 1000, "回复：" + orig.getString("subject"), c.params.getString("content"),
				orig.get("relatedInfor")).put("replyToId", orig.get("id"));
		orig.put("mailStatus", "1");
		return ok("回复成功");
	}

	private static List<JSONObject> mine(Call c) {
		return c.store.where("message", m -> Store.eq(m.get("toUserId"), c.userId()));
	}

	/** the user's own message params.id, or null */
	private static JSONObject one(Call c) {
		for (JSONObject m : mine(c)) {
			if (Store.eq(m.get("id"), c.params.get("id"))) {
				return m;
			}
		}
		return null;
	}
}
