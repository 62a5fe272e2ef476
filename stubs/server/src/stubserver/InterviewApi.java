package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/**
 * Stand-in server: interview actions: propose, list, view, confirm, cancel.
 * Interview status 0 waiting, 1 confirmed, 2 cancelled; the candidate's status follows (1 面试中, 0/3/4 on cancel).
 */
public class InterviewApi implements Api {

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("newInterview", this::newInterview);
		routes.put("saveInterview", this::saveInterview);
		routes.put("editInterview", this::editInterview);
		routes.put("listInterview", this::listInterview);
		routes.put("infoInterview", this::infoInterview);
		routes.put("cancelInterview", this::cancel);
		routes.put("cancelRejectInterview", this::cancel);
		routes.put("cancelWithdrawInterview", this::cancel);
	}

	/** defaults of a proposal: the HR user as contact, the company's address */
	JSONObject newInterview(Call c) {
		if (c.store.find("candidate", c.params.get("id")) == null) {
			return fail("候选人不存在");
		}
		JSONObject co = c.store.find("employerCompany", c.user.get("companyId"));
		JSONObject r = new JSONObject(true);
		r.put("contact", c.user.getString("trueName"));
		r.put("contactPhone", c.user.getString("cellPhone"));
		r.put("proposeAddress", co == null ? "" : co.getString("address"));
		return ok(r);
	}

	/** status "0": HR proposes; "1": the headhunter confirms (id, confirmTime, remark come only when changed) */
	JSONObject saveInterview(Call c) {
		JSONObject p = c.params;
		JSONObject cand = c.store.find("candidate", p.get("candidateId"));
		if (cand == null) {
			return fail("候选人不存在");
		}
		if (Store.eq(p.get("status"), "0")) {
			JSONObject i = new JSONObject(true);
			i.put("candidateId", cand.get("id"));
			i.put("positionId", cand.get("positionId"));
			i.put("status", 0);
			i.put("interviewType", p.getIntValue("interviewType"));
			for (String k : new String[] { "contact", "contactPhone", "proposeDateTime", "proposeAddress", "ps" }) {
				i.put(k, p.getString(k));
			}
			i.put("mapAddress", p.getString("proposeAddress"));
			i.put("remark", "");
			i.put("confirmTime", "");
			i.put("interviewed", 0);
			i.put("terminatedReason", "");
			i.put("createTime", Store.now());
			c.store.insert("interview", i);
			cand.put("status", 1);
			CandidateApi.notice(c, cand.get("hhUserId"), cand, "面试邀请", "候选人" + cand.getString("name") + "的面试已安排在" + i.getString("proposeDateTime"));
			return ok("面试申请已提交");
		}
		JSONObject i = p.get("id") != null ? c.store.find("interview", p.get("id")) : CandidateApi.activeInterview(c, cand);
		if (i == null) {
			return fail("面试不存在");
		}
		i.put("status", 1);
		i.put("interviewType", p.getIntValue("interviewType"));
		String time = p.getString("confirmTime");
		i.put("confirmTime", time != null && !time.isEmpty() ? time : confirmTime(i));
		if (p.containsKey("remark")) {
			i.put("remark", p.getString("remark") == null ? "" : p.getString("remark"));
		}
		JSONObject pos = c.store.find("position", i.get("positionId"));
		CandidateApi.notice(c, pos.get("hrUserId"), cand, "面试已确认", "候选人" + cand.getString("name") + "的面试已确认：" + i.getString("confirmTime"));
		return ok("面试已确认");
	}

	/** the confirm screen's values; an unconfirmed interview offers the proposed time as confirm time */
	JSONObject editInterview(Call c) {
		JSONObject i = c.store.find("interview", c.params.get("id"));
		if (i == null) {
			return fail("面试不存在");
		}
		JSONObject r = new JSONObject(true);
		for (String k : new String[] { "contact", "contactPhone", "proposeDateTime", "proposeAddress", "ps", "remark" }) {
			r.put(k, i.get(k));
		}
		r.put("confirmTime", confirmTime(i));
		r.put("interviewType", i.getString("interviewType"));
		return ok(r);
	}

	/** {waitingInterview:[MS], confirmInterview:{"yyyy-MM":[MS]}}, each in time order; cancelled ones left out */
	JSONObject listInterview(Call c) {
		List<JSONObject> rows = c.store.where("interview", i -> !Store.eq(i.get("status"), 2) && mine(c, i));
		rows.sort(Comparator.comparing(i -> sortKey(Store.eq(i.get("status"), 1) ? i.getString("confirmTime") : i.getString("proposeDateTime"))));
		JSONArray waiting = new JSONArray();
		JSONObject confirmed = new JSONObject(true);
		for (JSONObject i : rows) {
			JSONObject cand = c.store.find("candidate", i.get("candidateId"));
			JSONObject ms = new JSONObject(true);
			ms.put("id", i.get("id"));
			ms.put("candidateId", i.get("candidateId"));
			ms.put("status", i.getString("status"));
			ms.put("confirmTime", i.getString("confirmTime"));
			ms.put("createTime", i.getString("createTime"));
			ms.put("interviewed", i.getIntValue("interviewed"));
			ms.put("interviewedText", i.getIntValue("interviewed") == 1 ? "已面试" : "待确认");
			ms.put("candidate", obj("name", cand.getString("name")));
			ms.put("position", obj("title", title(c, i)));
			if (Store.eq(i.get("status"), 0)) {
				waiting.add(ms);
			} else {
				String t = i.getString("confirmTime");
				((JSONArray) confirmed.computeIfAbsent(t.substring(6, 10) + "-" + t.substring(0, 2), k -> new JSONArray())).add(ms);
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("waitingInterview", waiting);
		r.put("confirmInterview", confirmed);
		return ok(r);
	}

	JSONObject infoInterview(Call c) {
		JSONObject i = c.store.find("interview", c.params.get("id"));
		if (i == null) {
			return fail("面试不存在");
		}
		JSONObject cand = c.store.find("candidate", i.get("candidateId"));
		JSONObject pos = c.store.find("position", i.get("positionId"));
		JSONObject hr = c.store.find("user", pos.get("hrUserId"));
		JSONObject hh = c.store.find("user", cand.get("hhUserId"));
		int st = i.getIntValue("status");
		JSONObject r = new JSONObject(true);
		r.put("id", i.get("id"));
		r.put("status", String.valueOf(st));
		r.put("statusText", st == 0 ? "待确认" : st == 1 ? "已确认" : "已取消");
		r.put("contact", i.getString("contact"));
		r.put("contactPhone", i.getString("contactPhone"));
		r.put("proposeDateTime", st == 1 ? i.getString("confirmTime") : i.getString("proposeDateTime"));
		r.put("proposeAddress", i.getString("proposeAddress"));
		r.put("mapAddress", i.getString("mapAddress"));
		r.put("interviewType", i.getString("interviewType"));
		r.put("positionAssigner", obj("id", hr.get("id"), "trueName", hr.getString("trueName")));
		r.put("position", obj("id", pos.get("id"), "title", pos.getString("title")));
		r.put("headhunter", obj("id", hh.get("id"), "trueName", hh.getString("trueName")));
		r.put("candidate", obj("id", cand.get("id"), "name", cand.getString("name"), "cellPhone", cand.getString("cellPhone")));
		return ok(r);
	}

	/** cancelInterview: candidate back to 0; cancelRejectInterview: 3 (否决); cancelWithdrawInterview: 4 (撤销) */
	JSONObject cancel(Call c) {
		JSONObject i = c.store.find("interview", c.params.get("id"));
		if (i == null) {
			return fail("面试不存在");
		}
		String reason = c.params.getString("terminatedReason");
		i.put("status", 2);
		i.put("terminatedReason", reason);
		JSONObject cand = c.store.find("candidate", i.get("candidateId"));
		int st = c.action.equals("cancelInterview") ? 0 : c.action.equals("cancelRejectInterview") ? 3 : 4;
		cand.put("status", st);
		if (st != 0) {
			cand.put("terminatedReason", reason);
		}
		JSONObject pos = c.store.find("position", i.get("positionId"));
		CandidateApi.notice(c, c.isHR() ? cand.get("hhUserId") : pos.get("hrUserId"), cand, "面试已取消",
				"候选人" + cand.getString("name") + "的面试已取消：" + reason);
		return ok("面试已取消");
	}

	/** HR: interviews on the company's positions; headhunter: interviews of the own candidates */
	private static boolean mine(Call c, JSONObject i) {
		if (c.isHR()) {
			JSONObject pos = c.store.find("position", i.get("positionId"));
			return pos != null && Store.eq(pos.get("companyId"), c.user.get("companyId"));
		}
		JSONObject cand = c.store.find("candidate", i.get("candidateId"));
		return cand != null && Store.eq(cand.get("hhUserId"), c.userId());
	}

	private static String confirmTime(JSONObject i) {
		String t = i.getString("confirmTime");
		return t == null || t.isEmpty() ? i.getString("proposeDateTime") : t;
	}

	private static String title(Call c, JSONObject i) {
		JSONObject pos = c.store.find("position", i.get("positionId"));
		return pos == null ? "" : pos.getString("title");
	}

	/** "MM/dd/yyyy HH:mm:ss" → "yyyyMM/dd HH:mm:ss", which sorts in time order */
	private static String sortKey(String t) {
		return t == null || t.length() < 10 ? "" : t.substring(6, 10) + t.substring(0, 5) + t.substring(10);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int k = 0; k < kv.length; k += 2) {
			o.put((String) kv[k], kv[k + 1]);
		}
		return o;
	}
}
