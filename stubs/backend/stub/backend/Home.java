/*
 * Part of the stand-in backend: the main screen's data. The user's bound gas accounts (each joined
 * with its supplier and its meter), the cities of the suppliers, the user's messages, the last app
 * version and the file downloads (stubs/backend/files, with their Content-Length).
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

final class Home {

	static final int PAGE_SIZE = 10;

	static void register(Backend b) {
		b.route("/api/vcc/gasfee/list", req -> accounts(b, req.user));

		b.open("/api/customer/supplier/city/list", req -> {
			Set<String> cities = new LinkedHashSet<>();
			for (Object o : b.array("suppliers")) {
				cities.add(((JSONObject) o).getString("city"));
			}
			return new JSONArray(new java.util.ArrayList<Object>(cities));
		});

		b.route("/api/other/message/list", req -> {
			JSONArray mine = new JSONArray();
			for (Object o : b.array("messages")) {
				if (((JSONObject) o).getString("phone").equals(req.user.getString("phone"))) {
					mine.add(o);
				}
			}
			mine.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getLong("createTime")).reversed());
			return page(mine, req.get("page"));
		});

		b.open("/api/public/app/lastversion", req -> b.state.getJSONObject("version"));

		b.open("/api/public/download/*", req -> {
			byte[] uploaded = b.uploads.get(new File(req.path).getName());
			if (uploaded != null) {
				return new Backend.Raw("application/octet-stream", uploaded);
			}
			File file = new File(Backend.DATA.getParentFile(), "files/" + new File(req.path).getName());
			if (!file.isFile()) {
				return new Backend.Raw(404, "text/plain", new byte[0]);
			}
			return new Backend.Raw("application/octet-stream", Files.readAllBytes(file.toPath()));
		});
	}

	/** The user's bound accounts, each with its supplier and its meter's fields. */
	static JSONArray accounts(Backend b, JSONObject user) {
		JSONArray list = new JSONArray();
		for (Object o : b.array("bindings")) {
			JSONObject binding = (JSONObject) o;
			if (binding.getString("phone").equals(user.getString("phone"))) {
				list.add(account(b, binding.getString("supplierId"), binding.getString("accountNo"), binding.getString("tag")));
			}
		}
		return list;
	}

	static JSONObject account(Backend b, String supplierId, String accountNo, String tag) {
		JSONObject account = new JSONObject();
		JSONObject meter = meter(b, supplierId, accountNo);
		if (meter != null) {
			account.putAll(meter);
		}
		account.put("supplierId", supplierId);
		account.put("accountNo", accountNo);
		account.put("tag", tag);
		account.put("supplier", supplier(b, supplierId));
		return account;
	}

	static JSONObject supplier(Backend b, String supplierId) {
		for (Object o : b.array("suppliers")) {
			if (((JSONObject) o).getString("supplierId").equals(supplierId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject meter(Backend b, String supplierId, String accountNo) {
		for (Object o : b.array("meters")) {
			JSONObject m = (JSONObject) o;
			if (m.getString("supplierId").equals(supplierId) && m.getString("accountNo").equals(accountNo)) {
				return m;
			}
		}
		return null;
	}

	/** One page ("page" from 1) of a list, as {"list": [...]}; an empty list after the last page. */
	static JSONObject page(JSONArray all, String page) {
		int p = page == null ? 1 : Integer.parseInt(page);
		JSONObject body = new JSONObject();
		body.put("list", new JSONArray(all.subList(Math.min(all.size(), (p - 1) * PAGE_SIZE),
				Math.min(all.size(), p * PAGE_SIZE))));
		return body;
	}
}
