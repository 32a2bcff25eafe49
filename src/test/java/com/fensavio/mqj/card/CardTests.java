package com.fensavio.mqj.card;

import android.widget.LinearLayout;

import com.fensavio.mqj.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowToast;

import stub.backend.Cards;
import stub.card.Sle4442Card;
import stub.host.Phone;

import static org.junit.Assert.assertEquals;

/** What the card tests share: cards with the backend's layout, and the user's bound account. */
final class CardTests {

	static Sle4442Card card(String mode, String accountNo, String cardNo, String val, String psc) {
		return new Sle4442Card(Sle4442Card.hex(Cards.encode(null, mode, accountNo, cardNo, val, "0")), Sle4442Card.hex(psc));
	}

	/** The value the card holds now. */
	static String cardVal(Sle4442Card card) {
		return Cards.decode(Sle4442Card.hex(card.read(0, 256))).getString("CardVal");
	}

	/** The user has bound this account of supplier S001 (alone, when only is true). */
	static void bind(Phone phone, String accountNo, boolean only) {
		JSONArray bindings = phone.backend.array("bindings");
		if (only) {
			bindings.clear();
		}
		JSONObject binding = new JSONObject();
		binding.put("phone", "13800000001");
		binding.put("supplierId", "S001");
		binding.put("accountNo", accountNo);
		binding.put("tag", "卡" + accountNo);
		bindings.add(binding);
	}

	/** The meter of this account gets this card type. */
	static void cardType(Phone phone, String accountNo, String type) {
		for (Object o : phone.backend.array("meters")) {
			if (((JSONObject) o).getString("accountNo").equals(accountNo)) {
				((JSONObject) o).put("cardType", type);
			}
		}
	}

	/** Picks 余额支付 among the screen's pay types. */
	static void payFromBalance(Phone phone, int typesId) {
		LinearLayout types = (LinearLayout) phone.find(typesId);
		for (int i = 0; i < types.getChildCount(); i++) {
			if ("余额支付".equals(types.getChildAt(i).getTag())) {
				types.getChildAt(i).performClick();
			}
		}
	}

	/**
	 * On a money card screen whose card has another PSC: reads the card and tops up from the
	 * balance; the first failed write only asks for a rewrite (trade 32), the failed rewrite is
	 * reported (trade 35).
	 */
	static void wrongPscRewriteThenReport(Phone phone) {
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		payFromBalance(phone, R.id.cz_cm_ll_pay_type_content);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> "核对卡片密钥错误,请再次点击充值".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray trades = phone.backend.array("trades");
		assertEquals(32, ((JSONObject) trades.get(trades.size() - 1)).getIntValue("state"));

		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("核对卡片密钥错误,请到营业厅处理"));
		assertEquals(35, ((JSONObject) trades.get(trades.size() - 1)).getIntValue("state"));
	}
}
