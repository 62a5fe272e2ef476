package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Stand-in server: a group of /api actions (one class per area), listed in StubServer.apis(). */
public interface Api {

	void register(Map<String, Handler> routes);

	/** one action; the returned object is the whole reply body (usually Call.ok / Call.fail) */
	interface Handler {
		JSONObject handle(Call c) throws Exception;
	}
}
