/*
 * Covers the NFC money, gas and prepaid-transfer screens with a card held at the phone under tag
 * TAG. openCardScreen binds only the given account, logs in and taps through to the IC top-up
 * entry without checking where it lands. The tests assert the screen on top: account 100002 gives
 * the money screen and 100003 the prepaid one. Most tests read the card, pay from the balance and
 * wait for the write, then check the card value, its PSC and the user's balance in the backend;
 * the last trade's state tells the rewrite cases apart.
 */
package com.fensavio.mqj.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.CongZiNFCCardGasAct_4442_BXD;
import com.fensavio.mqj.act.home.CongZiNFCCardMoneyAct_4442_BXD;
import com.fensavio.mqj.act.home.CongZiNFCCardQuanCunAct_4442_BXD;
import com.fensavio.mqj.act.home.GasPayAct;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.SupplierInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stub.card.Sle4442Card;
import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class NfcCardTest {

	private static final String TAG = "04A1B2C3D4";
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		phone.nfc(true);
	}

	/** The user has only this account bound, and opens its tab's IC top-up. */
	private void openCardScreen(String accountNo) {
		CardTests.bind(phone, accountNo, true);
		phone.launchLoggedIn("13800000001", "123456");
		phone.tap(R.id.home_tv_tiqi);
		phone.top(GasPayAct.class);
		phone.tap(R.id.gas_pay_type3_rl_cz);
	}

	private static Sle4442Card card(String mode, String accountNo, String cardNo, String val, String psc) {
		return CardTests.card(mode, accountNo, cardNo, val, psc);
	}

	@Test
	public void moneyCardIsReadPaidWrittenAndReadAgain() {
		openCardScreen("100002");
		phone.top(CongZiNFCCardMoneyAct_4442_BXD.class);
		// Reading before any card is held only asks for the card to be held again.
		phone.tap(R.id.cz_cm_tv_dk);
		assertEquals("请重新贴卡", ShadowToast.getTextOfLatestToast());

		Sle4442Card card = card("1", "100002", "C100002", "0", "A1B2C3");
		phone.holdNfcCard(TAG, card);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		CardTests.payFromBalance(phone, R.id.cz_cm_ll_pay_type_content);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		// The card's 0 becomes 100, its PSC A1B2C3 becomes D4E5F6, and the user's balance ends at
		// 400.00.
		assertEquals("100", CardTests.cardVal(card));
		assertEquals("D4E5F6", Sle4442Card.hex(card.psc()));
		assertEquals("400.00", phone.backend.findUser("13800000001").getString("balance"));

		// Dismissing the success dialog and reading again shows the 100.00 now on the card, and a
		// card that still holds money is refused a new top-up.
		phone.tap(R.id.btn_pos);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> phone.screen().contains("100.00元"));
		phone.tap(R.id.cz_cm_tv_cz);
		assertTrue(phone.screen().contains("卡上有金额,请先插表再充值！"));
	}

	@Test
	public void aBalanceOnlyCompanyPaysFromTheTickedBalanceWithoutATap() {
		// With both online payments off for the first supplier only the balance is left, so the
		// top-up goes through without payFromBalance and still ends at 400.00.
		JSONObject supplier = phone.backend.array("suppliers").getJSONObject(0);
		supplier.put("wxpayUseState", "0");
		supplier.put("alipayUseState", "0");
		openCardScreen("100002");
		phone.top(CongZiNFCCardMoneyAct_4442_BXD.class);
		Sle4442Card card = card("1", "100002", "C100002", "0", "A1B2C3");
		phone.holdNfcCard(TAG, card);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		assertEquals("400.00", phone.backend.findUser("13800000001").getString("balance"));
	}

	@Test
	public void cardOfAnotherAccountIsRefused() {
		openCardScreen("100002");
		// The card belongs to account 100004 while the screen is for 100002, so the read stops
		// with the not-this-account message.
		phone.holdNfcCard(TAG, card("1", "100004", "C100004", "0", "445566"));
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> phone.screen().contains("非此账户的用户卡"));
	}

	@Test
	public void nfcOffIsRefused() {
		openCardScreen("100002");
		// NFC is turned off after the screen opens, and the read tap is refused at once.
		phone.nfc(false);
		phone.tap(R.id.cz_cm_tv_dk);
		assertTrue(phone.screen().contains("请开启NFC功能！"));
	}

	@Test
	public void wrongPscAsksForARewriteWithoutReportingAndTheNextTopUpRewrites() {
		openCardScreen("100002");
		Sle4442Card card = card("1", "100002", "C100002", "0", "000000");
		phone.holdNfcCard(TAG, card);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		CardTests.payFromBalance(phone, R.id.cz_cm_ll_pay_type_content);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> "核对卡片密钥错误,请再次点击充值".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject trade = (JSONObject) phone.backend.array("trades").get(phone.backend.array("trades").size() - 1);
		assertEquals(32, trade.getIntValue("state"));
		// Unlike the Bluetooth screens, the failed write only leaves trade state 32 with no
		// report, and the card has counted two tries against its PSC.
		assertEquals(2, card.tries());

		// A new card with the same 256 bytes but PSC A1B2C3; the next read and top-up rewrite the
		// pending order, and the trade object fetched earlier is expected to reach state 34, so
		// the backend must update it in place.
		phone.holdNfcCard(TAG, new Sle4442Card(card.read(0, 256), Sle4442Card.hex("A1B2C3")));
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		assertEquals(34, trade.getIntValue("state"));
		// The balance matches a single top-up, so the rewrite did not charge again.
		assertEquals("400.00", phone.backend.findUser("13800000001").getString("balance"));
	}

	@Test
	public void afterAWrittenOrderTheNextFailedWriteCanStillBeRewritten() {
		// Sets continueWriteFlag on the backend's meter at index 2; after one good top-up, a card
		// with the same data but PSC 000000 still gets the rewrite prompt.
		phone.backend.state.getJSONArray("meters").getJSONObject(2).put("continueWriteFlag", 1);
		openCardScreen("100002");
		Sle4442Card card = card("1", "100002", "C100002", "0", "A1B2C3");
		phone.holdNfcCard(TAG, card);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		CardTests.payFromBalance(phone, R.id.cz_cm_ll_pay_type_content);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		phone.tap(R.id.btn_pos);

		phone.holdNfcCard(TAG, new Sle4442Card(card.read(0, 256), Sle4442Card.hex("000000")));
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		phone.tap(R.id.cz_cm_tv_1);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> "核对卡片密钥错误,请再次点击充值".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aWriteLostToAConnectionErrorIsRewrittenOnTheNextTap() {
		openCardScreen("100002");
		Sle4442Card card = card("1", "100002", "C100002", "0", "A1B2C3");
		phone.holdNfcCard(TAG, card);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		// Taking the card away after a good read makes the write fail with "连接错误"; putting it back
		// lets the next tap finish the write, leaving 100 on the card and the balance at 400.00.
		Sle4442Card.put(TAG, null);
		CardTests.payFromBalance(phone, R.id.cz_cm_ll_pay_type_content);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> "连接错误".equals(ShadowToast.getTextOfLatestToast()));

		Sle4442Card.put(TAG, card);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		assertEquals("100", CardTests.cardVal(card));
		assertEquals("400.00", phone.backend.findUser("13800000001").getString("balance"));
	}

	@Test
	public void aCardThatTheServerRefusesMustBeReadAgain() {
		openCardScreen("100002");
		phone.holdNfcCard(TAG, card("1", "100002", "C999999", "0", "A1B2C3"));
		phone.tap(R.id.cz_cm_tv_dk);
		// Card number C999999 is refused by the server, and after the dialog a top-up tap must
		// demand a new read.
		phone.waitFor(() -> phone.screen().contains("卡号不正确！"));
		phone.tap(R.id.btn_pos);
		phone.tap(R.id.cz_cm_tv_cz);
		assertTrue(phone.screen().contains("请先进行读卡操作！"));
	}

	@Test
	public void gasCardBuysVolumeWithinTheAllowedAmount() {
		phone.launchLoggedIn("13800000001", "123456");
		CardTests.bind(phone, "100004", false);
		GasFeeInfo info = new GasFeeInfo();
		info.accountNo = "100004";
		info.supplierId = "S001";
		info.userName = "张三";
		info.supplier = new SupplierInfo();
		info.supplier.wxpayUseState = "1";
		info.supplier.alipayUseState = "1";
		// The gas screen is opened by intent with the GasFeeInfo under "obj_one", and its 2.50
		// price shows without a card.
		phone.open(new Intent(phone.app, CongZiNFCCardGasAct_4442_BXD.class).putExtra("obj_one", info));
		assertTrue(phone.screen().contains("2.50"));
		Sle4442Card card = card("2", "100004", "C100004", "0", "445566");
		phone.holdNfcCard(TAG, card);
		phone.tap(R.id.cz_cg_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		// 150 is over the allowed volume, so the screen answers with the 100.00 limit toast; 40 is
		// then written, and 40 × 2.50 = 100.00 is why the balance ends at the same 400.00 as a 100
		// money top-up.
		phone.type(R.id.cz_cg_et_amount, "150");
		assertEquals("当前最多可购100.00方", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.cz_cg_et_amount, "40");
		CardTests.payFromBalance(phone, R.id.cz_cg_ll_pay_type_content);
		phone.tap(R.id.cz_cg_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		assertEquals("40", CardTests.cardVal(card));
		assertEquals("400.00", phone.backend.findUser("13800000001").getString("balance"));
	}

	@Test
	public void anAmountTypedWhileThePriceIsUnknownIsHarmless() {
		phone.launchLoggedIn("13800000001", "123456");
		GasFeeInfo info = new GasFeeInfo();
		// Account 100099 is not bound, so no price is known, and typing an amount must leave the
		// gas screen on top.
		info.accountNo = "100099";
		info.supplierId = "S001";
		info.supplier = new SupplierInfo();
		info.supplier.wxpayUseState = "1";
		info.supplier.alipayUseState = "1";
		phone.open(new Intent(phone.app, CongZiNFCCardGasAct_4442_BXD.class).putExtra("obj_one", info));
		phone.type(R.id.cz_cg_et_amount, "40");
		phone.top(CongZiNFCCardGasAct_4442_BXD.class);
	}

	@Test
	public void prepaidGasIsTransferredOntoTheCard() {
		openCardScreen("100003");
		phone.top(CongZiNFCCardQuanCunAct_4442_BXD.class);
		// A dialog is dismissed before the card is held; then 5 on the card plus 20.00 m³ waiting
		// gives 25, the meter at index 3 drops to prepayAmount "0", and a second read shows 0.00
		// and refuses the transfer.
		phone.tap(R.id.btn_pos);
		Sle4442Card card = card("2", "100003", "C100003", "5", "112233");
		phone.holdNfcCard(TAG, card);
		phone.waitFor(() -> phone.screen().contains("可提气量20.00m³"));
		phone.tap(R.id.cz_card_order_tv_cz);
		phone.waitFor(() -> phone.screen().contains("提气成功！"));
		assertEquals("25", CardTests.cardVal(card));
		assertEquals("0", phone.backend.state.getJSONArray("meters").getJSONObject(3).getString("prepayAmount"));

		phone.tap(R.id.btn_pos);
		phone.holdNfcCard(TAG, card);
		phone.waitFor(() -> phone.screen().contains("可提气量0.00m³"));
		phone.tap(R.id.cz_card_order_tv_cz);
		assertTrue(phone.screen().contains("无可提气量"));
	}

	@Test
	public void nothingWaitingIsRefused() {
		// Sets prepayAmount "0" on the meter at index 3 before opening, so the first transfer is
		// already refused.
		phone.backend.state.getJSONArray("meters").getJSONObject(3).put("prepayAmount", "0");
		openCardScreen("100003");
		phone.tap(R.id.btn_pos);
		phone.holdNfcCard(TAG, card("2", "100003", "C100003", "5", "112233"));
		phone.waitFor(() -> phone.screen().contains("可提气量"));
		phone.tap(R.id.cz_card_order_tv_cz);
		assertTrue(phone.screen().contains("无可提气量"));
	}
}
