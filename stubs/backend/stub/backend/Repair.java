/*
 * Part of the stand-in backend: repair. Workers (sorted and filtered by company, area and keyword,
 * with their distance from the phone), favourites, the user's addresses (those of the bound gas
 * accounts), repair orders (new ones in status 1 with their photos kept; cancel, pay, comment move
 * them on), their cost items, the comments kept on the worker, and the user's profile, head
 * picture and password. The worker's side, which serves and prices an order, is another program:
 * the seeded orders stand for its work.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;

final class Repair {

	static void register(Backend b) {
		b.route("/api/customer/repair/worker/list", req -> {
			JSONArray found = new JSONArray();
			String keyword = orEmpty(req.get("keyword"));
			for (Object o : b.array("workers")) {
				JSONObject w = withDistance((JSONObject) o, req);
				if (matches(req.get("supplierId"), w.getString("supplierId")) && matches(req.get("areaId"), w.getString("city"))
						&& w.getString("workerRealName").contains(keyword)) {
					found.add(w);
				}
			}
			found.sort(order(req.get("orderBy")));
			return Home.page(found, req.get("page"));
		});

		b.route("/api/worker/detail", req -> {
			JSONObject w = (JSONObject) Catalogue.byId(b.array("workers"), req.need("id")).clone();
			w.put("favorite", favorites(req.user).contains(w.getString("id")));
			return w;
		});

		b.route("/api/customer/repair/worker/favorite", req -> {
			JSONArray fav = favorites(req.user);
			fav.remove(req.need("workerId"));
			if ("1".equals(req.need("favorite"))) {
				fav.add(req.need("workerId"));
			}
			return null;
		});

		b.route("/api/customer/repair/worker/favorite/list", req -> {
			JSONArray workers = new JSONArray();
			for (Object id : favorites(req.user)) {
				workers.add(Catalogue.byId(b.array("workers"), (String) id));
			}
			return Home.page(workers, req.get("page")).getJSONArray("list");
		});

		b.route("/api/customer/address/list", req -> {
			JSONArray addresses = new JSONArray();
			for (Object o : Home.accounts(b, req.user)) {
				JSONObject account = (JSONObject) o;
				JSONObject a = new JSONObject();
				a.put("id", account.getString("supplierId") + ":" + account.getString("accountNo"));
				a.put("address", account.getString("address"));
				addresses.add(a);
			}
			return addresses;
		});

		b.route("/api/customer/repair/order/add", req -> {
			JSONObject order = new JSONObject();
			order.put("id", "O" + System.currentTimeMillis() + b.random.nextInt(1000));
			order.put("orderNo", order.getString("id"));
			order.put("phone", req.user.getString("phone"));
			order.put("orderStatus", 1);
			order.put("createTime", String.valueOf(System.currentTimeMillis()));
			order.put("serviceTime", req.need("serviceTime"));
			order.put("orderCustomerAddress", req.need("orderCustomerAddress"));
			order.put("orderCustomerDesc", req.need("orderCustomerDesc"));
			order.put("supplier", Home.supplier(b, req.need("supplierId")));
			String workerId = req.get("workerUserId");
			order.put("worker", workerId == null ? null : Catalogue.byId(b.array("workers"), workerId));
			order.put("orderCustomerPhone", req.get("orderCustomerPhone"));
			JSONArray medias = new JSONArray();
			for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
				String name = order.getString("id") + "_" + medias.size() + ".jpg";
				b.uploads.put(name, f.getValue());
				JSONObject m = new JSONObject();
				m.put("multimediaOriginal", name);
				medias.add(m);
			}
			order.put("customerMedias", medias);
			b.array("orders").add(order);
			return null;
		});

		b.route("/api/repair/order/order/list", req -> {
			JSONArray mine = new JSONArray();
			for (Object o : b.array("orders")) {
				if (((JSONObject) o).getString("phone").equals(req.user.getString("phone"))) {
					mine.add(o);
				}
			}
			mine.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getLong("createTime")).reversed());
			return Home.page(mine, req.get("page"));
		});

		b.route("/api/repair/order/order/detail", req -> order(b, req));

		b.route("/api/customer/repair/order/cancel", req -> {
			JSONObject order = order(b, req);
			move(order, 1, 5, "只有未服务的订单可以取消");
			order.put("cancelReason", req.get("reason"));
			return null;
		});

		b.route("/api/repair/order/order/detaillist", req -> {
			JSONObject order = order(b, req);
			JSONObject items = new JSONObject();
			items.put("groups", order.getJSONArray("items") == null ? new JSONArray() : order.getJSONArray("items"));
			items.put("otherCost", order.getString("otherCost"));
			items.put("totalCost", order.getString("orderTotalCost"));
			return items;
		});

		b.route("/api/pay/repair/pay", req -> {
			JSONObject order = order(b, req);
			if (order.getIntValue("orderStatus") != 2) {
				throw new Backend.ApiError("E0301", "该订单不需付款");
			}
			JSONObject trade = Pay.trade(b, req, "repair", "维修付款", 61);
			trade.put("orderId", order.getString("id"));
			return Pay.pay(b, req, trade);
		});

		b.route("/api/customer/repair/evaluate/add", req -> {
			JSONObject order = order(b, req);
			move(order, 3, 4, "该订单不能评价");
			JSONObject worker = Catalogue.byId(b.array("workers"), req.need("workerId"));
			JSONObject comment = new JSONObject();
			comment.put("phone", req.user.getString("phone"));
			comment.put("createTime", System.currentTimeMillis());
			int sum = 0;
			for (String k : new String[] { "scoreGt", "scoreSs", "scoreZh", "scoreZy" }) {
				sum += Integer.parseInt(req.need(k));
			}
			comment.put("stars", String.valueOf(sum / 4));
			comment.put("content", req.need("content"));
			JSONArray comments = worker.getJSONArray("comments");
			if (comments == null) {
				comments = new JSONArray();
				worker.put("comments", comments);
			}
			comments.add(0, comment);
			return null;
		});

		b.route("/api/customer/modify", req -> {
			if (req.get("realname") != null) {
				req.user.put("realname", req.need("realname"));
			}
			for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
				String name = "head_" + req.user.getString("phone") + "_" + System.currentTimeMillis() + ".png";
				b.uploads.put(name, f.getValue());
				req.user.put("headPic", name);
			}
			return null;
		});

		b.route("/api/customer/password/modify", req -> {
			if (!req.user.getString("password").equals(req.need("passwordOld"))) {
				throw new Backend.ApiError("E0302", "原密码错误");
			}
			req.user.put("password", req.need("password"));
			return null;
		});
	}

	/** A repair order paid through Pay takes effect here. */
	static void paid(Backend b, JSONObject trade) {
		for (Object o : b.array("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getString("id").equals(trade.getString("orderId"))) {
				order.put("orderStatus", 3);
				order.put("orderPayTime", String.valueOf(System.currentTimeMillis()));
			}
		}
	}

	private static void move(JSONObject order, int from, int to, String refusal) {
		if (order.getIntValue("orderStatus") != from) {
			throw new Backend.ApiError("E0303", refusal);
		}
		order.put("orderStatus", to);
	}

	private static JSONObject order(Backend b, Backend.Req req) {
		for (Object o : b.array("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getString("id").equals(req.need("orderId")) && order.getString("phone").equals(req.user.getString("phone"))) {
				return order;
			}
		}
		throw new Backend.ApiError("E0304", "订单不存在");
	}

	private static JSONArray favorites(JSONObject user) {
		JSONArray fav = user.getJSONArray("favorites");
		if (fav == null) {
			fav = new JSONArray();
			user.put("favorites", fav);
		}
		return fav;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.isEmpty() || filter.equals(value);
	}

	/** A copy of the worker with "distance" in metres from the request's lat/lng, if it sent them. */
	private static JSONObject withDistance(JSONObject worker, Backend.Req req) {
		JSONObject w = (JSONObject) worker.clone();
		if (req.get("lat") != null && req.get("lng") != null) {
			double lat1 = Math.toRadians(Double.parseDouble(req.get("lat")));
			double lat2 = Math.toRadians(w.getDoubleValue("latitude"));
			double dLng = Math.toRadians(w.getDoubleValue("longitude") - Double.parseDouble(req.get("lng")));
			double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
			w.put("distance", Math.round(6371000 * Math.acos(Math.min(1, c))));
		}
		return w;
	}

	private static Comparator<Object> order(String orderBy) {
		if ("worker_order_times desc".equals(orderBy)) {
			return Comparator.comparing((Object o) -> ((JSONObject) o).getIntValue("workerOrderTimes")).reversed();
		}
		if ("worker_stars desc".equals(orderBy)) {
			return Comparator.comparing((Object o) -> new BigDecimal(((JSONObject) o).getString("workerStars"))).reversed();
		}
		if ("distance".equals(orderBy)) {
			return Comparator.comparing((Object o) -> ((JSONObject) o).getLongValue("distance"));
		}
		return Comparator.comparing((Object o) -> new BigDecimal(((JSONObject) o).getString("workerStars"))
				.multiply(BigDecimal.valueOf(((JSONObject) o).getIntValue("workerOrderTimes")))).reversed();
	}
}
