package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in server state: the in-memory tables of the app's backend, loaded from the seed file
 * (stubs/server/seed.json, or the path in system property "stubserver.seed").
 * Each top-level array of the seed is a table of JSONObject rows with a numeric "id"; the
 * "files" object maps a relative path to Base64 content (avatars, resumes).
 */
public class Store {

	public final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
	/** stored files: relative path ("avatar/3.png", "resume/2.doc") → bytes */
	public final Map<String, byte[]> files = new LinkedHashMap<>();

	Store() throws Exception {
		String path = System.getProperty("stubserver.seed", "stubs/server/seed.json");
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8),
				Feature.OrderedField);
		for (String name : seed.keySet()) {
			if (seed.get(name) instanceof JSONArray) {
				List<JSONObject> rows = new ArrayList<>();
				for (Object o : seed.getJSONArray(name)) {
					rows.add((JSONObject) o);
				}
				tables.put(name, rows);
			}
		}
		JSONObject seedFiles = seed.getJSONObject("files");
		if (seedFiles != null) {
			for (String p : seedFiles.keySet()) {
				files.put(p, base64(seedFiles.getString(p)));
			}
		}
	}

	/** the rows of a table (created empty when absent); the list is live */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** the row with this id (number or numeric string), or null */
	public JSONObject find(String table, Object id) {
		for (JSONObject r : table(table)) {
			if (eq(r.get("id"), id)) {
				return r;
			}
		}
		return null;
	}

	public List<JSONObject> where(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : table(table)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	/** appends the row with the next numeric id and returns it */
	public JSONObject insert(String table, JSONObject row) {
		long max = 0;
		for (JSONObject r : table(table)) {
			max = Math.max(max, r.getLongValue("id"));
		}
		row.put("id", max + 1);
		table(table).add(row);
		return row;
	}

	/** stores Base64 content as dir/<n>.<ext> and returns that relative path */
	public String saveFile(String dir, String ext, String base64) {
		int n = files.size() + 1;
		while (files.containsKey(dir + "/" + n + "." + ext)) {
			n++;
		}
		String path = dir + "/" + n + "." + ext;
		files.put(path, base64(base64));
		return path;
	}

	/** decodes Base64 sent with line breaks (real or the literal text \n) */
	public static byte[] base64(String s) {
		return Base64.getDecoder().decode(s.replace("\\n", "").replaceAll("\\s", ""));
	}

	/** ids and codes compare as text, so 3 equals "3" */
	public static boolean eq(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	public static String now() {
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
	}

	/** {totalCount, resultList} for page params.pgNumber (1-based, absent = 1), 10 rows a page */
	public static JSONObject page(List<?> rows, JSONObject params) {
		int pg = Math.max(1, params.getIntValue("pgNumber"));
		int from = Math.min(rows.size(), (pg - 1) * 10);
		JSONObject page = new JSONObject(true);
		page.put("totalCount", rows.size());
		page.put("resultList", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + 10)))));
		return page;
	}
}
