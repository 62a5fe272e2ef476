package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Call.fail;
import static stubserver.Call.ok;
import static stubserver.Store.eq;

/** Stand-in server: position actions, positionDetail and requestPosition. */
public class PositionApi implements Api {

	static final String[] POSITION_STATUS = { "开放", "草稿", "已关闭", "申请关闭", "暂停" };
	static final String[] REQUEST_STATUS = { "", "合作中", "未申请", "已拒绝", "申请中" };

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("listPosition", this::listPosition);
		routes.put("listPositionAssign", c -> list(c, p -> works(c, p)));
		routes.put("listPositionCollection", c -> list(c, p -> collection(c, p) != null));
		routes.put("addInterestPosition", this::addInterestPosition);
		routes.put("removeInterestPosition", this::removeInterestPosition);
		routes.put("refreshPosition", this::refreshPosition);
		routes.put("pendingPosition", this::pendingPosition);
		routes.put("closePosition", this::closePosition);
		routes.put("jobsResearch", this::jobsResearch);
		routes.put("customerInformation", this::customerInformation);
		routes.put("editAssignPostion", this::editAssignPostion);
		routes.put("saveAssignPostion", this::saveAssignPostion);
		routes.put("positionDetail", this::positionDetail);
		routes.put("requestPosition", this::requestPosition);
	}

	/** HR: the company's positions (status when sent); headhunter: open positions; searchKey matches the title */
	JSONObject listPosition(Call c) {
		String status = c.params.getString("status");
		String key = c.params.getString("searchKey");
		return list(c, p -> (c.isHR() ? eq(p.get("companyId"), c.user.get("companyId")) : eq(p.get("status"), 0))
				&& (status == null || eq(p.get("status"), status))
				&& (key == null || p.getString("title").toLowerCase().contains(key.toLowerCase())));
	}

	JSONObject list(Call c, Predicate<JSONObject> which) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : c.store.where("position", which)) {
			rows.add(row(c, p));
		}
		return ok(Store.page(rows, c.params));
	}

	/** the position as a list row: company{id,companyName,address}, the HR counts, the headhunter's collection id */
	JSONObject row(Call c, JSONObject p) {
		JSONObject r = (JSONObject) p.clone();
		JSONObject co = c.store.find("employerCompany", p.get("companyId"));
		JSONObject company = new JSONObject(true);
		company.put("id", p.get("companyId"));
		company.put("companyName", co.get("companyName"));
		company.put("address", co.get("address"));
		r.put("company", company);
		// as AccountApi.newCandidateAppCount
		r.put("totalNewCandidate", c.store.where("candidate", x -> eq(x.get("positionId"), p.get("id")) && !x.getBooleanValue("seenByHr")).size());
		r.put("totalRequest", c.store.where("positionRequest", x -> eq(x.get("positionId"), p.get("id")) && eq(x.get("status"), 0)).size());
		JSONObject col = c.isHR() ? null : collection(c, p);
		if (col != null) {
			r.put("sessionHeadhunterCollectionId", String.valueOf(col.get("id")));
		}
		return r;
	}

	JSONObject collection(Call c, JSONObject p) {
		List<JSONObject> l = c.store.where("collection", x -> eq(x.get("userId"), c.userId()) && eq(x.get("positionId"), p.get("id")));
		return l.isEmpty() ? null : l.get(0);
	}

	/** the headhunter's latest request on the position, or null */
	JSONObject request(Call c, JSONObject p) {
		List<JSONObject> l = c.store.where("positionRequest", x -> eq(x.get("hhUserId"), c.userId()) && eq(x.get("positionId"), p.get("id")));
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** the headhunter works on the position: his request was approved, or he was assigned to it */
	boolean works(Call c, JSONObject p) {
		JSONObject req = request(c, p);
		return req != null && eq(req.get("status"), 1) || assigned(p, c.userId());
	}

	static boolean assigned(JSONObject p, Object userId) {
		JSONArray ids = p.getJSONArray("assigneeUserIds");
		return ids != null && ids.stream().anyMatch(x -> eq(x, userId));
	}

	/** the HR's own position named by params.id, or null */
	JSONObject own(Call c) {
		JSONObject p = c.store.find("position", c.params.get("id"));
		return p != null && c.isHR() && eq(p.get("companyId"), c.user.get("companyId")) ? p : null;
	}

	JSONObject addInterestPosition(Call c) {
		JSONObject p = c.store.find("position", c.params.get("positionId"));
		if (p == null) {
			return fail("职位不存在");
		}
		if (collection(c, p) != null) {
			return fail("该职位已经收藏");
		}
		JSONObject col = new JSONObject(true);
		col.put("userId", c.userId());
		col.put("positionId", p.get("id"));
		c.store.insert("collection", col);
		return ok("关注成功");
	}

	JSONObject removeInterestPosition(Call c) {
		JSONObject col = c.store.find("collection", c.params.get("id"));
		if (col == null || !eq(col.get("userId"), c.userId())) {
			return fail("未关注");
		}
		c.store.table("collection").remove(col);
		return ok("已移除关注");
	}

	/** allowed once (hasRefresh): moves the update time */
	JSONObject refreshPosition(Call c) {
		JSONObject p = own(c);
		if (p == null) {
			return fail("职位不存在");
		}
		if (!p.getBooleanValue("hasRefresh")) {
			return fail("该职位已刷新过");
		}
		p.put("hasRefresh", false);
		p.put("refreshTime", p.getIntValue("refreshTime") + 1);
		p.put("updateTime", Store.now());
		return ok("刷新成功");
	}

	/** status "4" pauses, "0" resumes */
	JSONObject pendingPosition(Call c) {
		JSONObject p = own(c);
		if (p == null) {
			return fail("职位不存在");
		}
		p.put("status", c.params.getIntValue("status"));
		p.put("terminatedReason", c.params.getString("terminatedReason"));
		p.put("updateTime", Store.now());
		return ok(p.getIntValue("status") == 4 ? "职位已暂停" : "职位已恢复");
	}

	JSONObject closePosition(Call c) {
		JSONObject p = own(c);
		if (p == null) {
			return fail("职位不存在");
		}
		p.put("status", 2);
		p.put("terminatedReason", c.params.getString("terminatedReason"));
		p.put("updateTime", Store.now());
		return ok("职位已关闭");
	}

	/** Jinglis of the employer's contacts: {salse, service, prompt} */
	static JSONObject contacts(JSONObject co, String prompt) {
		JSONObject r = new JSONObject(true);
		r.put("salse", co.get("salesContact"));
		r.put("service", co.get("serviceContact"));
		r.put("prompt", prompt);
		return r;
	}

	JSONObject jobsResearch(Call c) {
		JSONObject p = c.store.find("position", c.params.get("id"));
		if (p == null) {
			return fail("职位不存在");
		}
		return ok(contacts(c.store.find("employerCompany", p.get("companyId")), p.getString("researchPrompt")));
	}

	/** id = the employer company */
	JSONObject customerInformation(Call c) {
		JSONObject co = c.store.find("employerCompany", c.params.get("id"));
		return co == null ? fail("公司不存在") : ok(contacts(co, ""));
	}

	/** the headhunter's colleagues, isAssign "1" when assigned to the position */
	JSONObject editAssignPostion(Call c) {
		JSONObject p = c.store.find("position", c.params.get("id"));
		if (p == null) {
			return fail("职位不存在");
		}
		JSONArray users = new JSONArray();
		for (JSONObject u : c.store.where("user", u -> !c.isHR() && eq(u.get("userType"), "2")
				&& eq(u.get("companyId"), c.user.get("companyId")) && !eq(u.get("id"), c.userId()))) {
			JSONObject r = new JSONObject(true);
			r.put("id", u.get("id"));
			r.put("trueName", u.get("trueName"));
			r.put("isAssign", assigned(p, u.get("id")) ? "1" : "0");
			users.add(r);
		}
		JSONObject r = new JSONObject();
		r.put("userList", users);
		return ok(r);
	}

	/** adds the colleagues in requestAssignIds ("3,5") to the position's assignees */
	JSONObject saveAssignPostion(Call c) {
		JSONObject p = c.store.find("position", c.params.get("positionId"));
		if (p == null) {
			return fail("职位不存在");
		}
		if (p.getJSONArray("assigneeUserIds") == null) {
			p.put("assigneeUserIds", new JSONArray());
		}
		for (String id : c.params.getString("requestAssignIds").split(",")) {
			if (!assigned(p, id)) {
				p.getJSONArray("assigneeUserIds").add(Long.parseLong(id.trim()));
			}
		}
		return ok("安排成功");
	}

	/**
	 * The position as a row plus requestStatusText (HR: the position's status) and, for a headhunter, requestStatus
	 * (no request 2, request 0 → 4, 1 → 1, 2 → 3 with rejectedReason, else 2) and canAssignPosition (1 when approved).
	 */
	JSONObject positionDetail(Call c) {
		JSONObject p = c.store.find("position", c.params.get("id"));
		if (p == null) {
			return fail("职位不存在");
		}
		JSONObject r = row(c, p);
		if (c.isHR()) {
			r.put("requestStatusText", POSITION_STATUS[p.getIntValue("status")]);
			return ok(r);
		}
		JSONObject req = request(c, p);
		int st = req == null ? -1 : req.getIntValue("status");
		int rs = st == 0 ? 4 : st == 1 ? 1 : st == 2 ? 3 : 2;
		r.put("requestStatus", rs);
		r.put("requestStatusText", REQUEST_STATUS[rs]);
		r.put("rejectedReason", rs == 3 ? req.getString("rejectedReason") : "");
		r.put("canAssignPosition", rs == 1 ? 1 : 0);
		return ok(r);
	}

	/** {content, position:{id}}: a pending request, and a notice to the position's HR */
	JSONObject requestPosition(Call c) {
		JSONObject p = c.store.find("position", c.params.getJSONObject("position").get("id"));
		if (p == null) {
			return fail("职位不存在");
		}
		JSONObject req = new JSONObject(true);
		req.put("positionId", p.get("id"));
		req.put("hhUserId", c.userId());
		req.put("content", c.params.getString("content"));
		req.put("status", 0);
		req.put("rejectedReason", "");
		req.put("createTime", Store.now());
		c.store.insert("positionRequest", req);
		c.message(p.get("hrUserId"), 0, "职位合作申请", c.user.getString("trueName") + "申请合作职位" + p.getString("title"),
				"职位：" + p.getString("title"));
		return ok("申请已提交，请等待审核");
	}
}
