/*
 * Part of the stand-in backend: the price lists. Services, and vendors with their materials, from
 * the data file; keyword search (on the name), pages, and detail by id. Their pictures are files
 * served by /api/public/download/<name>.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Catalogue {

	static void register(Backend b) {
		b.open("/api/public/basic/service/list", req -> {
			String keyword = keyword(req);
			JSONArray found = new JSONArray();
			for (Object o : b.array("services")) {
				if (((JSONObject) o).getString("serviceName").contains(keyword)) {
					found.add(o);
				}
			}
			return Home.page(found, req.get("page"));
		});

		b.open("/api/public/basic/vendor/list", req -> {
			String keyword = keyword(req);
			JSONArray vendors = new JSONArray();
			for (Object o : b.array("vendors")) {
				JSONObject vendor = (JSONObject) o;
				JSONArray materials = new JSONArray();
				for (Object m : vendor.getJSONArray("materials")) {
					if (((JSONObject) m).getString("materialName").contains(keyword)) {
						materials.add(m);
					}
				}
				if (keyword.isEmpty() || !materials.isEmpty()) {
					JSONObject group = new JSONObject();
					group.put("vendorName", vendor.getString("vendorName"));
					group.put("materials", materials);
					vendors.add(group);
				}
			}
			return Home.page(vendors, req.get("page"));
		});

		b.open("/api/repair/order/service/detail", req -> byId(b.array("services"), req.need("id")));

		b.open("/api/repair/order/material/detail", req -> {
			for (Object o : b.array("vendors")) {
				JSONObject m = byId(((JSONObject) o).getJSONArray("materials"), req.need("id"));
				if (m != null) {
					return m;
				}
			}
			throw new Backend.ApiError("E0005", "材料不存在");
		});
	}

	private static String keyword(Backend.Req req) {
		String k = req.get("keyword");
		return k == null ? "" : k.trim();
	}

	static JSONObject byId(JSONArray list, String id) {
		for (Object o : list) {
			if (id.equals(((JSONObject) o).getString("id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
