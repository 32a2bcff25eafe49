/* Part of the stand-in backend: log in, verification codes, registration and the agreement pages. */
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class Accounts {

	static void register(Backend b) {
		b.open("/login", req -> {
			if (req.user == null) {
				throw new Backend.ApiError("E0001", "用户名或密码错误");
			}
			JSONObject body = new JSONObject();
			body.put("userObject", profile(req.user));
			return body;
		});

		b.open("/api/public/getvccver", req -> {
			String phone = req.need("phone");
			String code = String.format("%06d", b.random.nextInt(1000000));
			b.codes.put(phone, code);
			Backend.log("code for " + phone + ": " + code);
			return null;
		});

		b.open("/api/customer/regeister", req -> {
			String phone = req.need("phone");
			if (!req.need("verCode").equals(b.codes.get(phone))) {
				throw new Backend.ApiError("E0003", "验证码错误");
			}
			if (b.findUser(phone) != null) {
				throw new Backend.ApiError("E0004", "该手机号已注册");
			}
			JSONObject user = new JSONObject();
			user.put("phone", phone);
			user.put("password", req.need("password"));
			user.put("realname", "");
			user.put("idcard", req.get("idcard"));
			user.put("idcardName", req.get("idcardName"));
			user.put("idcardAddress", req.get("idcardAddress"));
			b.array("users").add(user);
			b.codes.remove(phone);
			return null;
		});

		for (String page : new String[] { "ABOUT", "REGP", "PAYP" }) {
			b.open("/api/public/basic/props/" + page + ".html", req -> new Backend.Raw("text/html",
					("<html><body><h3>" + b.state.getJSONObject("pages").getString(page) + "</h3></body></html>")
							.getBytes(StandardCharsets.UTF_8)));
		}
	}

	/** What the app may know of a user (never the password). */
	static JSONObject profile(JSONObject user) {
		JSONObject p = new JSONObject();
		p.put("phone", user.getString("phone"));
		p.put("realname", user.getString("realname"));
		p.put("headPic", user.getString("headPic"));
		return p;
	}
}
