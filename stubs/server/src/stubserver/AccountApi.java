package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import static stubserver.Call.fail;
import static stubserver.Call.ok;

/** Stand-in server: account, profile, settings and message-count actions. */
public class AccountApi implements Api {

	@Override
	public void register(Map<String, Handler> routes) {
		routes.put("login", this::login);
		routes.put("logout", this::logout);
		routes.put("findPwd", this::findPwd);
		routes.put("countMessage", this::countMessage);
		routes.put("newCandidateAppCount", this::newCandidateAppCount);
		routes.put("profile", this::profile);
		routes.put("editProfile", this::profile);
		routes.put("updateUser", this::updateUser);
		routes.put("editSetting", this::editSetting);
		routes.put("byteToImg", this::byteToImg);
		routes.put("msgPush", this::msgPush);
	}

	JSONObject login(Call c) {
		String email = c.params.getString("email");
		String password = c.params.getString("password");
		List<JSONObject> found = c.store.where("user",
				u -> u.getString("email").equalsIgnoreCase(email) && u.getString("password").equals(password));
		if (found.isEmpty()) {
			return fail("邮箱或密码错误");
		}
		JSONObject u = found.get(0);
		c.startSession(u);
		JSONObject r = new JSONObject(true);
		for (String k : new String[] { "id", "userType", "trueName", "gender", "cellPhone", "fax", "email", "phone",
				"status", "avatar" }) {
			r.put(k, u.get(k));
		}
		return ok(r);
	}

	JSONObject logout(Call c) {
		c.endSession();
		return ok("已退出登录");
	}

	JSONObject findPwd(Call c) {
		String email = c.params.getString("email");
		if (c.store.where("user", u -> u.getString("email").equalsIgnoreCase(email)).isEmpty()) {
			return fail("该邮箱未注册");
		}
		return ok("重置密码的邮件已发送至 " + email);
	}

	/** unread messages of the user, of msgType when sent */
	JSONObject countMessage(Call c) {
		String type = c.params.getString("msgType");
		JSONObject r = new JSONObject();
		r.put("count", c.store.where("message", m -> Store.eq(m.get("toUserId"), c.userId())
				&& Store.eq(m.get("readStatus"), "0") && (type == null || type.isEmpty() || Store.eq(m.get("msgType"), type))).size());
		return ok(r);
	}

	/** HR: candidates not yet seen plus pending requests on the company's positions, as a bare number */
	JSONObject newCandidateAppCount(Call c) {
		int n = 0;
		if (c.isHR()) {
			for (JSONObject p : c.store.where("position", p -> Store.eq(p.get("companyId"), c.user.get("companyId")))) {
				n += c.store.where("candidate", x -> Store.eq(x.get("positionId"), p.get("id")) && !x.getBooleanValue("seenByHr")).size();
				n += c.store.where("positionRequest", x -> Store.eq(x.get("positionId"), p.get("id")) && Store.eq(x.get("status"), 0)).size();
			}
		}
		return ok(String.valueOf(n));
	}

	/** profile and editProfile: the user itself is the whole body */
	JSONObject profile(Call c) {
		JSONObject r = new JSONObject(true);
		r.put("status", "1");
		r.putAll(c.user);
		r.remove("password");
		return r;
	}

	/** changes only the fields sent (EditMyInfoActivity: MyInfoUpdate; SettingActivity: isNoticeMessageForMobile) */
	JSONObject updateUser(Call c) {
		for (String k : c.params.keySet()) {
			if (k.equals("id") || k.equals("userType") || k.equals("password")) {
				continue;
			}
			Object v = c.params.get(k);
			if (k.startsWith("experiencedIndustry") && v instanceof JSONObject) {
				JSONObject ind = c.store.find("industry", ((JSONObject) v).get("id"));
				v = ind == null ? v : ind.clone();
			}
			c.user.put(k, v);
		}
		return ok("保存成功");
	}

	JSONObject editSetting(Call c) {
		JSONObject r = new JSONObject();
		r.put("isNoticeMessageForMobile", c.user.getIntValue("isNoticeMessageForMobile"));
		return ok(r);
	}

	/** stores the new avatar as the user's; the message is toasted (MyInfoActivity), profile then names the file */
	JSONObject byteToImg(Call c) {
		String ext = c.params.getString("avatarExtName");
		String path = c.store.saveFile("avatar", ext == null || ext.isEmpty() ? "png" : ext, c.params.getString("avatarByteString"));
		c.user.put("avatar", path);
		return ok("头像上传成功");
	}

	/** unread messages not yet pushed, when the user's notification setting is on; marks them pushed */
	JSONObject msgPush(Call c) {
		if (c.user.getIntValue("isNoticeMessageForMobile") != 1) {
			return fail("未开启消息提醒");
		}
		List<JSONObject> rows = c.store.where("message", m -> Store.eq(m.get("toUserId"), c.userId())
				&& Store.eq(m.get("readStatus"), "0") && !m.getBooleanValue("pushed"));
		if (rows.isEmpty()) {
			return fail("没有新消息");
		}
		for (JSONObject m : rows) {
			m.put("pushed", true);
		}
		JSONObject r = new JSONObject(true);
		r.put("count", rows.size());
		r.put("content", rows.size() == 1 ? rows.get(0).getString("subject") : "您有" + rows.size() + "条新消息");
		return ok(r);
	}
}
