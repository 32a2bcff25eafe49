/*
 * Part of the stand-in backend: the gas companies, binding and deleting the user's gas accounts,
 * an account's detail (its meter and price fields), its trade records, and the meter and price
 * queries (after which the meter reports that query in progress, state 0).
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

final class GasAccounts {

	static void register(Backend b) {
		b.route("/api/vcc/supplier/list", req -> {
			String keyword = req.get("keyword") == null ? "" : req.get("keyword");
			String city = req.get("city") == null ? "" : req.get("city");
			JSONArray found = new JSONArray();
			for (Object o : b.array("suppliers")) {
				JSONObject supplier = (JSONObject) o;
				if (supplier.getString("name").contains(keyword) && (city.isEmpty() || city.equals(supplier.getString("city")))) {
					found.add(o);
				}
			}
			return found;
		});

		b.route("/api/vcc/gasfee/modify", req -> {
			String supplierId = req.need("supplierId");
			String accountNo = req.need("accountNo");
			if (Home.meter(b, supplierId, accountNo) == null) {
				throw new Backend.ApiError("E0101", "未查询到该户号");
			}
			JSONObject binding = binding(b, req);
			if (binding == null) {
				binding = new JSONObject();
				binding.put("phone", req.user.getString("phone"));
				binding.put("supplierId", supplierId);
				binding.put("accountNo", accountNo);
				b.array("bindings").add(binding);
			}
			binding.put("tag", req.need("tag"));
			return null;
		});

		b.route("/api/vcc/gasfee/delete", req -> {
			b.array("bindings").remove(mine(b, req));
			return null;
		});

		b.route("/api/customer/gasfee/detail", req -> {
			JSONObject binding = mine(b, req);
			return Home.account(b, binding.getString("supplierId"), binding.getString("accountNo"), binding.getString("tag"));
		});

		b.route("/api/customer/gasfee/pay/list", req -> {
			JSONObject binding = mine(b, req);
			JSONArray trades = new JSONArray();
			for (Object o : b.array("trades")) {
				JSONObject t = (JSONObject) o;
				if (binding.getString("supplierId").equals(t.getString("supplierId"))
						&& binding.getString("accountNo").equals(t.getString("accountNo"))) {
					trades.add(t);
				}
			}
			trades.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getLong("createTime")).reversed());
			return Home.page(trades, req.get("page"));
		});

		b.route("/api/customer/gasfee/meter/info/query", req -> meterOf(b, mine(b, req)).put("meterInfoState", 0));
		b.route("/api/customer/gasfee/meter/price/query", req -> meterOf(b, mine(b, req)).put("priceInfoState", 0));
	}

	private static JSONObject meterOf(Backend b, JSONObject binding) {
		return Home.meter(b, binding.getString("supplierId"), binding.getString("accountNo"));
	}

	private static JSONObject binding(Backend b, Backend.Req req) {
		for (Object o : b.array("bindings")) {
			JSONObject binding = (JSONObject) o;
			if (binding.getString("phone").equals(req.user.getString("phone"))
					&& binding.getString("supplierId").equals(req.need("supplierId"))
					&& binding.getString("accountNo").equals(req.need("accountNo"))) {
				return binding;
			}
		}
		return null;
	}

	/** The user's binding that the request names; refused when the user hasn't bound it. */
	static JSONObject mine(Backend b, Backend.Req req) {
		JSONObject binding = binding(b, req);
		if (binding == null) {
			throw new Backend.ApiError("E0102", "未绑定该户号");
		}
		return binding;
	}
}
