package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/** Stand-in server: the headhunter's talent pool actions listTalent, editTalent, saveTalent. */
public class TalentApi implements Api {

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("listTalent", this::listTalent);
		routes.put("editTalent", this::editTalent);
		routes.put("saveTalent", this::saveTalent);
	}

	/** the user's talents: {id, name, totalCandidate (candidates made from the talent), age, updateTime} */
	JSONObject listTalent(Call c) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : c.store.where("talent", t -> Store.eq(t.get("ownerHhUserId"), c.userId()))) {
			JSONObject r = new JSONObject(true);
			r.put("id", t.get("id"));
			r.put("name", t.get("name"));
			r.put("totalCandidate", c.store.where("candidate", x -> Store.eq(x.get("talentId"), t.get("id"))).size());
			r.put("age", t.get("age"));
			r.put("updateTime", t.get("updateTime"));
			rows.add(r);
		}
		return ok(Store.page(rows, c.params));
	}

	JSONObject editTalent(Call c) {
		JSONObject t = own(c);
		return t == null ? fail("该人才不存在") : ok(t);
	}

	JSONObject saveTalent(Call c) {
		JSONObject t = own(c);
		if (t == null) {
			return fail("该人才不存在");
		}
		for (String k : new String[] { "name", "cellPhone", "email", "resumeUrl", "msn", "qq", "jobTitle", "forstipend",
				"education", "school", "remark" }) {
			if (c.params.containsKey(k)) {
				t.put(k, c.params.get(k));
			}
		}
		t.put("updateTime", Store.now());
		return ok("保存成功");
	}

	/** the talent params.id when it is the user's own */
	private static JSONObject own(Call c) {
		JSONObject t = c.store.find("talent", c.params.get("id"));
		return t != null && Store.eq(t.get("ownerHhUserId"), c.userId()) ? t : null;
	}
}
