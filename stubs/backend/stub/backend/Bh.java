/*
 * Part of the stand-in backend: the BH reader's server-driven exchange. It makes the message for
 * each step from the reader's last one (70 start, 02 after 01, 04 after 03, 06 after 05, the 71
 * check), gives back the card image that the reader's 05 message carries, makes the 12 message
 * (the card's PSC, its new PSC and the new image) for a requested prepaid transfer, and the 7E reset.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


final class Bh {

	static void register(Backend b) {
		b.route("/card/ud70", req -> "70" + Integer.toHexString(b.random.nextInt(0x10000)).toUpperCase());

		b.route("/card/ud02", req -> {
			String ud01 = req.need("ud01");
			String index = String.valueOf(b.random.nextInt(100));
			JSONArray body = new JSONArray();
			body.add(index);
			body.add(ud01.substring(2));
			body.add("02" + index);
			return body;
		});

		b.route("/card/ud04", req -> "04" + req.need("index"));

		b.route("/card/ud06_vcc", req -> "06" + req.need("deviceId"));

		b.route("/card/ud71", req -> req.need("ud71").substring(2) + "0000");

		b.route("/card/cardData", req -> req.need("ud05").substring(2));

		b.route("/card/ud12_vcc", req -> {
			JSONObject write = JSONObject.parseObject((String) b.routeAnswer("/ic/vcc/write", req));
			if (!"0".equals(write.getString("RetCode"))) {
				throw new Backend.ApiError("E0501", "获取写卡指令失败");
			}
			JSONObject data = write.getJSONObject("RetVal");
			return "12" + data.getString("VerifyPw") + data.getString("NewPw") + data.getString("CardInfo");
		});

		b.route("/card/ud7e", req -> "7E");
	}
}
