package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/**
 * Stand-in server: candidate actions: list, detail, resume, recommend, reject, withdraw, forward.
 * Candidate status: 0 待定, 1 面试中, 2 已录用, 3 已否决, 4 已撤销, 5 已入职.
 */
public class CandidateApi implements Api {

	static final String[] STATUS_TEXT = { "待定", "面试中", "已录用", "已否决", "已撤销", "已入职" };

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("listCandidate", this::listCandidate);
		routes.put("candidateDetail", this::candidateDetail);
		routes.put("showCandidateResumeAsHtml", this::showCandidateResumeAsHtml);
		routes.put("btyeToResume", this::btyeToResume);
		routes.put("saveCandidate", this::saveCandidate);
		routes.put("rejectCandidate", this::rejectCandidate);
		routes.put("withdrawCandidate", this::withdrawCandidate);
		routes.put("editForwardCandidate", this::editForwardCandidate);
		routes.put("saveForwardCandidate", this::saveForwardCandidate);
	}

	static String statusText(JSONObject cand) {
		return STATUS_TEXT[cand.getIntValue("status")];
	}

	/** HR: candidates on the company's positions; headhunter: own recommendations */
	static boolean visible(Call c, JSONObject cand) {
		if (!c.isHR()) {
			return Store.eq(cand.get("hhUserId"), c.userId());
		}
		JSONObject p = c.store.find("position", cand.get("positionId"));
		return p != null && Store.eq(p.get("companyId"), c.user.get("companyId"));
	}

	JSONObject candidate(Call c) {
		JSONObject cand = c.store.find("candidate", c.params.get("id"));
		return cand != null && visible(c, cand) ? cand : null;
	}

	/** positionId: all of that position's; searchKey: names containing it; status "-1001" all, absent = 待定 */
	JSONObject listCandidate(Call c) {
		String positionId = c.params.getString("positionId");
		String key = c.params.getString("searchKey");
		String status = c.params.getString("status");
		if (status == null && positionId == null && (key == null || key.isEmpty())) {
			status = "0";
		}
		String st = "-1001".equals(status) ? null : status;
		List<JSONObject> rows = c.store.where("candidate", x -> visible(c, x)
				&& (positionId == null || Store.eq(x.get("positionId"), positionId))
				&& (key == null || x.getString("name").contains(key)) && (st == null || Store.eq(x.get("status"), st)));
		// newest first: "MM/dd/yyyy HH:mm:ss" compared as "yyyy MM/dd HH:mm:ss"
		rows.sort(Comparator.comparing((JSONObject x) -> {
			String t = x.getString("createTime");
			return t.substring(6, 10) + t.substring(0, 5) + t.substring(10);
		}).reversed());
		for (int i = 0; i < rows.size(); i++) {
			JSONObject x = rows.get(i);
			JSONObject r = new JSONObject(true);
			for (String k : new String[] { "id", "name", "createTime", "status" }) {
				r.put(k, x.get(k));
			}
			r.put("StatusText", statusText(x));
			JSONObject p = c.store.find("position", x.get("positionId"));
			JSONObject pos = new JSONObject(true);
			pos.put("id", x.get("positionId"));
			pos.put("title", p == null ? "" : p.getString("title"));
			r.put("position", pos);
			rows.set(i, r);
		}
		return ok(Store.page(rows, c.params));
	}

	/** the detail with its menu flags; HR viewing marks the candidate seen */
	JSONObject candidateDetail(Call c) {
		JSONObject cand = candidate(c);
		if (cand == null) {
			return fail("候选人不存在");
		}
		if (c.isHR()) {
			cand.put("seenByHr", true);
		}
		JSONObject r = new JSONObject(true);
		r.putAll(cand);
		r.remove("seenByHr");
		r.put("statusText", statusText(cand));
		JSONObject p = c.store.find("position", cand.get("positionId"));
		r.put("position", p == null ? new JSONObject() : p);
		JSONObject hh = c.store.find("user", cand.get("hhUserId"));
		JSONObject hhCompany = hh == null ? null : c.store.find("hhCompany", hh.get("companyId"));
		r.put("headhunterName", hh == null ? "" : hh.getString("trueName"));
		r.put("headhunterCompanyName", hhCompany == null ? "" : hhCompany.getString("companyName"));
		JSONObject iv = activeInterview(c, cand);
		if (iv != null) {
			r.put("interviewId", iv.get("id"));
		}
		int open = cand.getIntValue("status") <= 1 ? 1 : 0;
		r.put("interviewButton", c.isHR() ? open : 0);
		r.put("offerButton", c.isHR() ? open : 0);
		r.put("rejectButton", c.isHR() ? open : 0);
		r.put("divertButton", c.isHR() ? 1 : 0);
		r.put("confirmButton", !c.isHR() && iv != null && iv.getIntValue("status") == 0 ? 1 : 0);
		r.put("revocationButton", c.isHR() ? 0 : open);
		return ok(r);
	}

	/** the latest interview waiting (0) or confirmed (1), or null */
	static JSONObject activeInterview(Call c, JSONObject cand) {
		List<JSONObject> l = c.store.where("interview", i -> Store.eq(i.get("candidateId"), cand.get("id"))
				&& i.getIntValue("status") <= 1);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** the HTML page the stand-in serves at /resume/<id> */
	JSONObject showCandidateResumeAsHtml(Call c) {
		JSONObject cand = candidate(c);
		if (cand == null) {
			return fail("候选人不存在");
		}
		JSONObject r = new JSONObject();
		r.put("url", "/resume/" + cand.get("id"));
		return ok(r);
	}

	/** stores an uploaded resume; the message is its path, later sent back as resumeUrl */
	JSONObject btyeToResume(Call c) {
		String ext = c.params.getString("resumeExtName");
		return ok(c.store.saveFile("resume", ext == null || ext.isEmpty() ? "doc" : ext, c.params.getString("resumeByteString")));
	}

	/** a headhunter recommends a candidate: status 0, not yet seen by HR, notice to the position's HR */
	JSONObject saveCandidate(Call c) {
		JSONObject p = c.store.find("position", c.params.getJSONObject("position").get("id"));
		if (p == null) {
			return fail("职位不存在");
		}
		String email = c.params.getString("email");
		JSONObject cand = new JSONObject(true);
		cand.put("positionId", p.get("id"));
		cand.put("hhUserId", c.userId());
		List<JSONObject> talent = c.store.where("talent", t -> Store.eq(t.get("ownerHhUserId"), c.userId())
				&& email.equalsIgnoreCase(t.getString("email")));
		if (!talent.isEmpty()) {
			cand.put("talentId", talent.get(0).get("id"));
		}
		for (String k : new String[] { "name", "email", "cellPhone", "currentAnnual", "expectAnnual", "description",
				"resumeUrl", "resumeName" }) {
			cand.put(k, c.params.getString(k));
		}
		cand.put("status", 0);
		cand.put("terminatedReason", "");
		cand.put("seenByHr", false);
		cand.put("createTime", Store.now());
		c.store.insert("candidate", cand);
		notice(c, p.get("hrUserId"), cand, "新的候选人推荐",
				c.user.getString("trueName") + "向职位" + p.getString("title") + "推荐了候选人" + cand.getString("name"));
		return ok("推荐成功");
	}

	/** HR rejects: status 3, the reason and its scope (allJobwall 1-3); the active interview is cancelled */
	JSONObject rejectCandidate(Call c) {
		return close(c, 3, "候选人被否决");
	}

	/** the headhunter withdraws: status 4; the active interview is cancelled */
	JSONObject withdrawCandidate(Call c) {
		return close(c, 4, "候选人已撤销");
	}

	JSONObject close(Call c, int status, String subject) {
		JSONObject cand = candidate(c);
		if (cand == null || cand.getIntValue("status") > 1 || c.isHR() != (status == 3)) {
			return fail("该候选人当前不能" + (status == 3 ? "拒绝" : "撤销"));
		}
		String reason = c.params.getString("terminatedReason");
		cand.put("status", status);
		cand.put("terminatedReason", reason);
		if (c.params.containsKey("allJobwall")) {
			cand.put("allJobwall", c.params.getString("allJobwall"));
		}
		JSONObject iv = activeInterview(c, cand);
		if (iv != null) {
			iv.put("status", 2);
			iv.put("terminatedReason", reason);
		}
		JSONObject p = c.store.find("position", cand.get("positionId"));
		notice(c, c.isHR() ? cand.get("hhUserId") : p.get("hrUserId"), cand, subject,
				"候选人" + cand.getString("name") + "（" + p.getString("title") + "）：" + reason);
		return ok("操作成功");
	}

	/** the form defaults of ZhuanfaActivity (beans.ZhuanfaDefault) */
	JSONObject editForwardCandidate(Call c) {
		JSONObject cand = candidate(c);
		if (cand == null) {
			return fail("候选人不存在");
		}
		JSONObject r = new JSONObject(true);
		for (String k : new String[] { "id", "name", "email", "cellPhone", "currentAnnual", "expectAnnual", "description",
				"createTime" }) {
			r.put(k, cand.get(k));
		}
		return ok(r);
	}

	/** records the forward (beans.ZhuanfaPost) in table "forward" */
	JSONObject saveForwardCandidate(Call c) {
		JSONObject ref = c.params.getJSONObject("candidate");
		JSONObject f = new JSONObject(true);
		f.put("candidateId", ref == null ? null : ref.get("id"));
		f.put("fromUserId", c.userId());
		f.put("recipientMailsStr", c.params.getString("recipientMailsStr"));
		f.put("recipientTrueNamesStr", c.params.getString("recipientTrueNamesStr"));
		f.put("content", c.params.getString("content"));
		f.put("createTime", Store.now());
		c.store.insert("forward", f);
		return ok("转发成功");
	}

	/** an unread notice (msgType 0) about the candidate */
	static void notice(Call c, Object toUserId, JSONObject cand, String subject, String content) {
		c.message(toUserId, 0, subject, content, "候选人：" + cand.getString("name")).put("candidateId", cand.get("id"));
	}
}
