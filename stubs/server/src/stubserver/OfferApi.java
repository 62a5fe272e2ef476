package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/** Stand-in server: offer (成单, "account") actions editHiredCandidate, saveHireCandidate, listAccount, detailAccount. */
public class OfferApi implements Api {

	static final String[] STATUS_TEXT = { "", "新成单", "成单成功", "成单失败" };

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("editHiredCandidate", this::editHiredCandidate);
		routes.put("saveHireCandidate", this::saveHireCandidate);
		routes.put("listAccount", this::listAccount);
		routes.put("detailAccount", this::detailAccount);
	}

	/** the offer form's defaults for candidate params.id, from the candidate and its position */
	JSONObject editHiredCandidate(Call c) {
		JSONObject cand = c.store.find("candidate", c.params.get("id"));
		if (cand == null) {
			return fail("该候选人不存在");
		}
		JSONObject pos = c.store.find("position", cand.get("positionId"));
		JSONObject hh = c.store.find("user", cand.get("hhUserId"));
		JSONObject co = c.store.find("employerCompany", pos.get("companyId"));
		JSONObject r = new JSONObject(true);
		r.put("id", cand.get("id"));
		r.put("positionId", pos.get("id"));
		r.put("name", cand.get("name"));
		r.put("headHunterName", hh == null ? "" : hh.get("trueName"));
		r.put("companyName", co == null ? "" : co.get("companyName"));
		r.put("positionTitle", pos.get("title"));
		r.put("annualSalary", yuan(cand.getString("expectAnnual")));
		r.put("rewardType", pos.getIntValue("rewardType"));
		r.put("rewardAmount", pos.get("fixedRewardAmount"));
		r.put("percentageNumbric", pos.getDoubleValue("percentage"));
		r.put("rewardAmountText", pos.get("rewardText"));
		r.put("contractType", pos.get("contractType"));
		return ok(r);
	}

	/** records the hire: a new offer (status 1, payment unpaid), the candidate → 2, a notice to the headhunter */
	JSONObject saveHireCandidate(Call c) throws Exception {
		JSONObject cand = c.store.find("candidate", c.params.getJSONObject("candidate").get("id"));
		if (cand == null) {
			return fail("该候选人不存在");
		}
		String onboard = c.params.getString("onboardDate");
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar guarantee = Calendar.getInstance();
		guarantee.setTime(f.parse(onboard));
		guarantee.add(Calendar.MONTH, 3);
		JSONObject o = new JSONObject(true);
		o.put("candidateId", cand.get("id"));
		o.put("positionId", c.params.getJSONObject("position").get("id"));
		for (String k : new String[] { "annualSalary", "reward", "onboardDate", "contact", "contactInfo", "postscript" }) {
			o.put(k, c.params.getString(k));
		}
		o.put("status", 1);
		o.put("statusText", STATUS_TEXT[1]);
		o.put("guaranteeTime", f.format(guarantee.getTime()));
		o.put("onboard", "0");
		o.put("tax", "");
		o.put("taxRate", "");
		o.put("createTime", Store.now());
		c.store.insert("offer", o);
		o.put("serialNumber", String.format("CD%s%04d", Store.now().substring(6, 10), o.getLongValue("id")));
		JSONObject pay = new JSONObject(true);
		pay.put("id", o.get("id"));
		pay.put("financial", "1");
		o.put("payment", pay);
		cand.put("status", 2);
		CandidateApi.notice(c, cand.get("hhUserId"), cand, "成单通知",
				"候选人" + cand.getString("name") + "已收到offer，到岗日期" + onboard.split(" ")[0]);
		return ok("offer已提交");
	}

	/** HR: offers on the company's positions; headhunter: offers for own candidates; newest first, params.status filters */
	JSONObject listAccount(Call c) {
		String status = c.params.getString("status");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : c.store.where("offer", o -> (status == null || Store.eq(o.get("status"), status)) && visible(c, o))) {
			JSONObject cand = c.store.find("candidate", o.get("candidateId"));
			JSONObject r = new JSONObject(true);
			for (String k : new String[] { "id", "serialNumber", "createTime", "reward", "annualSalary", "guaranteeTime", "onboard", "payment" }) {
				r.put(k, o.get(k));
			}
			r.put("showStatusText", o.get("statusText"));
			r.put("candidate", ref(cand, "id", "name"));
			r.put("position", ref(c.store.find("position", o.get("positionId")), "id", "title"));
			rows.add(r);
		}
		Collections.reverse(rows);
		return ok(Store.page(rows, c.params));
	}

	JSONObject detailAccount(Call c) {
		JSONObject o = c.store.find("offer", c.params.get("id"));
		if (o == null || !visible(c, o)) {
			return fail("该offer不存在");
		}
		JSONObject pos = c.store.find("position", o.get("positionId"));
		JSONObject r = new JSONObject(true);
		for (String k : new String[] { "id", "createTime", "onboardDate", "guaranteeTime", "annualSalary", "reward", "tax",
				"taxRate", "onboard", "status", "statusText", "postscript", "serialNumber", "payment" }) {
			r.put(k, o.get(k));
		}
		r.put("position", ref(pos, "id", "title", "status", "createTime", "address"));
		r.put("candidate", ref(c.store.find("candidate", o.get("candidateId")), "id", "name"));
		r.put("employerCompany", ref(c.store.find("employerCompany", pos.get("companyId")), "companyName"));
		return ok(r);
	}

	private static boolean visible(Call c, JSONObject o) {
		if (c.isHR()) {
			JSONObject pos = c.store.find("position", o.get("positionId"));
			return pos != null && Store.eq(pos.get("companyId"), c.user.get("companyId"));
		}
		JSONObject cand = c.store.find("candidate", o.get("candidateId"));
		return cand != null && Store.eq(cand.get("hhUserId"), c.userId());
	}

	private static JSONObject ref(JSONObject row, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) {
			r.put(k, row.get(k));
		}
		return r;
	}

	/** "35万" → 350000, "300000" → 300000 */
	private static double yuan(String text) {
		String n = text == null ? "" : text.replaceAll("[^0-9.]", "");
		return n.isEmpty() ? 0 : Double.parseDouble(n) * (text.contains("万") ? 10000 : 1);
	}
}
