/*
 * Part of the stand-in backend: payments. A payment from the balance is made at once; one through
 * Alipay or WeChat leaves a pending trade (with an Alipay order string whose third field carries the
 * trade number, or WeChat pay data) until the payment service reports it paid through
 * /api/pay/test/callback2. A paid trade takes effect: a gas account's top-up, the wallet's, a bill.
 * Also the bills, the user's balance and bank cards, and the trade check.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

final class Pay {

	static void register(Backend b) {
		b.route("/api/pay/meter/money/recharge", req -> {
			GasAccounts.mine(b, req);
			return pay(b, req, trade(b, req, "meter", "账户充值", 21));
		});

		b.route("/api/pay/account/recharge", req -> pay(b, req, trade(b, req, "wallet", "钱包充值", 21)));

		b.route("/api/pay/bill/pay", req -> {
			GasAccounts.mine(b, req);
			JSONObject bill = bill(b, req.need("billNo"));
			if (bill == null || bill.getBooleanValue("paid")) {
				throw new Backend.ApiError("E0201", "账单不存在或已缴");
			}
			JSONObject trade = trade(b, req, "bill", "缴费", 11);
			trade.put("billNo", bill.getString("BillNo"));
			return pay(b, req, trade);
		});

		b.route("/api/customer/gasfee/bill/list", req -> {
			JSONObject binding = GasAccounts.mine(b, req);
			JSONArray unpaid = new JSONArray();
			for (Object o : b.array("bills")) {
				JSONObject bill = (JSONObject) o;
				if (!bill.getBooleanValue("paid") && bill.getString("supplierId").equals(binding.getString("supplierId"))
						&& bill.getString("accountNo").equals(binding.getString("accountNo"))) {
					unpaid.add(bill);
				}
			}
			return unpaid;
		});

		b.open("/api/pay/test/callback2", req -> {
			paid(b, byNo(b, req.need("tradeNo")));
			return null;
		});

		b.route("/api/pay/trade", req -> {
			JSONObject trade = byNo(b, req.need("tradeNo"));
			JSONObject answer = new JSONObject();
			answer.put("state", trade.getBooleanValue("paid") ? 1 : 0);
			return answer;
		});

		b.route("/api/customer/info", req -> {
			JSONObject info = Accounts.profile(req.user);
			info.put("balance", money(req.user.getString("balance")).toPlainString());
			return info;
		});

		b.route("/api/customer/bank/add", req -> {
			JSONObject card = new JSONObject();
			card.put("phone", req.user.getString("phone"));
			for (String k : new String[] { "name", "cardNo", "bankName" }) {
				card.put(k, req.need(k));
			}
			card.put("bankPhone", req.need("phone"));
			b.array("banks").add(card);
			return null;
		});
	}

	static BigDecimal money(String text) {
		return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
	}

	/** A new trade of the user, not paid yet. */
	static JSONObject trade(Backend b, Backend.Req req, String kind, String desc, int state) {
		JSONObject t = new JSONObject();
		t.put("tradeNo", "T" + System.currentTimeMillis() + b.random.nextInt(1000));
		t.put("phone", req.user.getString("phone"));
		t.put("kind", kind);
		t.put("payway", req.need("payway"));
		t.put("supplierId", req.get("supplierId"));
		t.put("accountNo", req.get("accountNo"));
		t.put("amount", money(req.need("amount")).toPlainString());
		t.put("tradeAmount", t.getString("amount"));
		t.put("tradeDesc", desc + "(" + req.need("payway") + ")");
		t.put("createTime", System.currentTimeMillis());
		t.put("state", state);
		t.put("paid", false);
		b.array("trades").add(t);
		return t;
	}

	/** Pays the trade from the balance at once, or answers what Alipay or WeChat needs to pay it. */
	static Object pay(Backend b, Backend.Req req, JSONObject trade) {
		String payway = trade.getString("payway");
		String tradeNo = trade.getString("tradeNo");
		if ("yue".equals(payway)) {
			BigDecimal balance = money(req.user.getString("balance"));
			BigDecimal amount = money(trade.getString("amount"));
			if (balance.compareTo(amount) < 0) {
				b.array("trades").remove(trade);
				throw new Backend.ApiError("E0202", "余额不足");
			}
			req.user.put("balance", balance.subtract(amount).toPlainString());
			paid(b, trade);
			JSONObject body = new JSONObject();
			body.put("tradeNo", tradeNo);
			return body.toJSONString();
		}
		if ("alipay".equals(payway)) {
			// The order string here has only these five fields, with a fixed partner and seller
			// and no sign or sign_type, unlike the order string Alipay's app SDK takes, which also
			// carries both of those.
			return "partner=\"2088000000000000\"&seller_id=\"pay@app.example\"&out_trade_no=\"" + tradeNo
					+ "\"&subject=\"" + trade.getString("tradeDesc") + "\"&total_fee=\"" + trade.getString("amount") + "\"";
		}
		if ("wxpay".equals(payway)) {
			JSONObject data = new JSONObject();
			// This pay data has no package field ("Sign=WXPay"), unlike WeChat's app payment
			// request, which carries it, and its appid and partnerid are fixed.
			data.put("appid", "wx00000000standin");
			data.put("partnerid", "1900000000");
			data.put("prepayid", "wx" + tradeNo);
			data.put("noncestr", Integer.toHexString(b.random.nextInt()));
			data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign here is derived from the JSON text of the fields above, whereas WeChat
			// signs their sorted key=value pairs joined by '&' together with the merchant key.
			data.put("sign", Backend.md5(data.toJSONString()));
			JSONObject body = new JSONObject();
			body.put("appPayReqData", data);
			body.put("tradeNo", tradeNo);
			return body;
		}
		throw new Backend.ApiError("E0203", "不支持的支付方式");
	}

	/** The trade is paid: it takes effect. */
	static void paid(Backend b, JSONObject trade) {
		if (trade.getBooleanValue("paid")) {
			return;
		}
		trade.put("paid", true);
		trade.put("state", trade.getIntValue("state") + 1);
		BigDecimal amount = money(trade.getString("amount"));
		switch (trade.getString("kind")) {
		case "meter":
			JSONObject meter = Home.meter(b, trade.getString("supplierId"), trade.getString("accountNo"));
			meter.put("surplusMoney", money(meter.getString("surplusMoney")).add(amount).toPlainString());
			meter.put("currdayChargeCount", meter.getIntValue("currdayChargeCount") + 1);
			break;
		case "wallet":
			JSONObject user = b.findUser(trade.getString("phone"));
			user.put("balance", money(user.getString("balance")).add(amount).toPlainString());
			break;
		case "bill":
			bill(b, trade.getString("billNo")).put("paid", true);
			break;
		case "repair":
			Repair.paid(b, trade);
			break;
		default:
			break;
		}
	}

	static JSONObject byNo(Backend b, String tradeNo) {
		for (Object o : b.array("trades")) {
			if (tradeNo.equals(((JSONObject) o).getString("tradeNo"))) {
				return (JSONObject) o;
			}
		}
		throw new Backend.ApiError("E0204", "交易不存在");
	}

	private static JSONObject bill(Backend b, String billNo) {
		for (Object o : b.array("bills")) {
			if (((JSONObject) o).getString("BillNo").equals(billNo)) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
