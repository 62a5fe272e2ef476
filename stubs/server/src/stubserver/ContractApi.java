package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/**
 * Stand-in server (not the real backend): HR and headhunting firms: contracts, the headhunters'
 * requests on a position (approve, reject, end cooperation) and a firm's profile.
 */
public class ContractApi implements Api {

	/** request status 0 申请中, 1 合作中, 2 已拒绝, 3 已解约, 4 合作结束 */
	static final String[] REQUEST_TEXT = { "申请中", "合作中", "已拒绝", "已解约", "合作结束" };

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("listContract", this::listContract);
		routes.put("listContractByPositionDetail", this::listContractByPositionDetail);
		routes.put("approvedRequest", this::approvedRequest);
		routes.put("handleRequest", this::handleRequest);
		routes.put("companyDetail", this::companyDetail);
	}

	/** the HR company's contracts, of type "0" 签约 / "1" 合作 when sent */
	JSONObject listContract(Call c) {
		String type = c.params.getString("type");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject k : c.store.where("contract", k -> Store.eq(k.get("employerCompanyId"), c.user.get("companyId"))
				&& (type == null || Store.eq(k.get("type"), type)))) {
			JSONObject co = c.store.find("hhCompany", k.get("hhCompanyId"));
			JSONObject main = c.store.find("user", co.get("mainContactUserId"));
			JSONObject hcc = new JSONObject(true);
			hcc.put("id", co.get("id"));
			hcc.put("companyName", co.get("companyName"));
			hcc.put("mainContact", main == null ? "" : main.get("trueName"));
			JSONObject r = new JSONObject(true);
			r.put("id", k.get("id"));
			r.put("createTime", k.get("createTime"));
			r.put("status", k.get("status"));
			r.put("statusText", k.get("statusText"));
			r.put("type", k.get("type"));
			r.put("headhunterContractCompany", hcc);
			rows.add(r);
		}
		return ok(Store.page(rows, c.params));
	}

	/** the headhunters' requests on one position */
	JSONObject listContractByPositionDetail(Call c) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject q : c.store.where("positionRequest", q -> Store.eq(q.get("positionId"), c.params.get("positionId")))) {
			JSONObject hh = c.store.find("user", q.get("hhUserId"));
			JSONObject co = c.store.find("hhCompany", hh.get("companyId"));
			JSONObject company = new JSONObject(true);
			company.put("id", co.get("id"));
			company.put("companyName", co.get("companyName"));
			JSONObject hunter = new JSONObject(true);
			hunter.put("id", hh.get("id"));
			hunter.put("trueName", hh.get("trueName"));
			int status = q.getIntValue("status");
			JSONObject r = new JSONObject(true);
			r.put("id", q.get("id"));
			r.put("createTime", q.get("createTime"));
			r.put("status", status);
			r.put("statusText", REQUEST_TEXT[status]);
			r.put("statusType", String.valueOf(status));
			r.put("headhunterCompany", company);
			r.put("headhunter", hunter);
			rows.add(r);
		}
		return ok(Store.page(rows, c.params));
	}

	/**
	 * approves a pending request: the headhunter works on the position (its assignees) and the two companies get a
	 * 合作 contract if they have none
	 */
	JSONObject approvedRequest(Call c) {
		JSONObject q = request(c);
		if (q == null || q.getIntValue("status") != 0) {
			return fail("该申请已处理或不存在");
		}
		q.put("status", 1);
		JSONObject pos = c.store.find("position", q.get("positionId"));
		JSONArray assignees = pos.getJSONArray("assigneeUserIds");
		if (assignees.stream().noneMatch(id -> Store.eq(id, q.get("hhUserId")))) {
			assignees.add(q.get("hhUserId"));
		}
		Object hhCompanyId = c.store.find("user", q.get("hhUserId")).get("companyId");
		if (c.store.where("contract", k -> Store.eq(k.get("employerCompanyId"), pos.get("companyId"))
				&& Store.eq(k.get("hhCompanyId"), hhCompanyId)).isEmpty()) {
			JSONObject k = new JSONObject(true);
			k.put("employerCompanyId", pos.get("companyId"));
			k.put("hhCompanyId", hhCompanyId);
			k.put("type", "1");
			k.put("status", 1);
			k.put("statusText", "合作中");
			k.put("createTime", Store.now());
			c.store.insert("contract", k);
		}
		return ok("已通过该猎头的申请");
	}

	/**
	 * status "2" rejects a pending request with rejectedReason; "3" ends a cooperation (the headhunter leaves the
	 * position's assignees). requestHeadhunterId (the HR's own id) is not needed: the session says who acts.
	 */
	JSONObject handleRequest(Call c) {
		JSONObject q = request(c);
		String status = c.params.getString("status");
		if (q == null) {
			return fail("该申请不存在");
		}
		int now = q.getIntValue("status");
		if ("2".equals(status) ? now != 0 : now != 1 && now != 4) {
			return fail("该申请当前为" + REQUEST_TEXT[now] + "，不能执行此操作");
		}
		q.put("status", Integer.parseInt(status));
		q.put("rejectedReason", c.params.getString("rejectedReason"));
		if ("3".equals(status)) {
			c.store.find("position", q.get("positionId")).getJSONArray("assigneeUserIds")
					.removeIf(id -> Store.eq(id, q.get("hhUserId")));
		}
		return ok("2".equals(status) ? "已拒绝该猎头的申请" : "已解除合作");
	}

	/** a headhunting firm with its candidates, interviews and placements counted over its headhunters */
	JSONObject companyDetail(Call c) {
		JSONObject co = c.store.find("hhCompany", c.params.get("id"));
		if (co == null) {
			return fail("猎头公司不存在");
		}
		List<JSONObject> cands = c.store.where("candidate", x -> {
			JSONObject hh = c.store.find("user", x.get("hhUserId"));
			return hh != null && Store.eq(hh.get("userType"), "2") && Store.eq(hh.get("companyId"), co.get("id"));
		});
		int interviews = 0;
		int offers = 0;
		for (JSONObject x : cands) {
			interviews += c.store.where("interview", i -> Store.eq(i.get("candidateId"), x.get("id"))).size();
			offers += c.store.where("offer", o -> Store.eq(o.get("candidateId"), x.get("id"))).size();
		}
		JSONObject main = c.store.find("user", co.get("mainContactUserId"));
		JSONObject r = new JSONObject(true);
		r.putAll(co);
		r.remove("mainContactUserId");
		r.put("mainContact", main == null ? "" : main.get("trueName"));
		r.put("totalCandidate", cands.size());
		r.put("totalInterview", interviews);
		r.put("totalPlacement", offers);
		return ok(r);
	}

	/** the request row, only on a position of the HR's company */
	private static JSONObject request(Call c) {
		JSONObject q = c.store.find("positionRequest", c.params.get("id"));
		JSONObject pos = q == null ? null : c.store.find("position", q.get("positionId"));
		return pos != null && Store.eq(pos.get("companyId"), c.user.get("companyId")) && c.isHR() ? q : null;
	}
}
