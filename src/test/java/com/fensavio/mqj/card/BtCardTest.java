/*
 * Covers the BXD Bluetooth reader screens: the reader picker, money and gas top-ups, a prepaid-gas
 * transfer, and the failures for a wrong PSC, a card number the server refuses and a reader that
 * goes away. openPicker gives the account's meter card type "020101", makes it the only binding,
 * logs in and walks from home through GasPayAct to the picker. Tests offer the reader before that
 * walk, or re-enter the picker after offering it, so the list has a row to tap. Cards are built
 * through CardTests from a mode, account, card number, value and PSC.
 */
package com.fensavio.mqj.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.CongZiBTCardAct_BXD;
import com.fensavio.mqj.act.home.CongZiBTCardGasAct_4442_BXD;
import com.fensavio.mqj.act.home.CongZiBTCardMoneyAct_4442_BXD;
import com.fensavio.mqj.act.home.CongZiBTCardQuanCunAct_4442_BXD;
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
public class BtCardTest {

	private static final String READER = "00:11:22:33:44:55";
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	/** The user has only this account bound (a Bluetooth reader card) and opens its IC top-up. */
	private void openPicker(String accountNo) {
		CardTests.cardType(phone, accountNo, "020101");
		CardTests.bind(phone, accountNo, true);
		phone.launchLoggedIn("13800000001", "123456");
		phone.tap(R.id.home_tv_tiqi);
		phone.top(GasPayAct.class);
		phone.tap(R.id.gas_pay_type3_rl_cz);
		phone.top(CongZiBTCardAct_BXD.class);
	}

	private static Sle4442Card card(String mode, String accountNo, String cardNo, String val, String psc) {
		return CardTests.card(mode, accountNo, cardNo, val, psc);
	}

	@Test
	public void pickerSaysBluetoothIsOffThenListsReaders() {
		// Bluetooth starts off so the picker shows its message; after going back, turning it on
		// and offering a reader without a card, re-entering lists the reader's name and address.
		phone.bluetooth(false);
		openPicker("100002");
		assertTrue(phone.screen().contains("蓝牙未打开，请先打开蓝牙"));
		phone.tap(R.id.top_rl_left);
		phone.bluetooth(true);
		phone.offerReader(READER, "BXD-Reader", null);
		phone.tap(R.id.gas_pay_type3_rl_cz);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("BXD-Reader") && screen.contains(READER));
		phone.tapRow(R.id.bt_list_listview, 0);
		phone.top(CongZiBTCardMoneyAct_4442_BXD.class);
	}

	@Test
	public void moneyCardOverTheReaderIsToppedUp() {
		phone.bluetooth(true);
		// Mode "1" builds a money card; reading it, paying from the balance and writing leaves 100
		// on the card and replaces PSC A1B2C3 with D4E5F6.
		Sle4442Card card = card("1", "100002", "C100002", "0", "A1B2C3");
		phone.offerReader(READER, "BXD-Reader", card);
		openPicker("100002");
		phone.tapRow(R.id.bt_list_listview, 0);
		phone.top(CongZiBTCardMoneyAct_4442_BXD.class);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		CardTests.payFromBalance(phone, R.id.cz_cm_ll_pay_type_content);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		assertEquals("100", CardTests.cardVal(card));
		assertEquals("D4E5F6", Sle4442Card.hex(card.psc()));
	}

	@Test
	public void wrongPscAsksForARewriteThenReportsTheFailedWrite() {
		phone.bluetooth(true);
		// PSC "000000" differs from the one the write checks, so the shared helper sees the
		// rewrite prompt and then the reported failure.
		Sle4442Card card = card("1", "100002", "C100002", "0", "000000");
		phone.offerReader(READER, "BXD-Reader", card);
		openPicker("100002");
		phone.tapRow(R.id.bt_list_listview, 0);
		CardTests.wrongPscRewriteThenReport(phone);
	}

	@Test
	public void aCardThatTheServerRefusesMustBeReadAgain() {
		phone.bluetooth(true);
		phone.offerReader(READER, "BXD-Reader", card("1", "100002", "C999999", "0", "A1B2C3"));
		openPicker("100002");
		phone.tapRow(R.id.bt_list_listview, 0);
		phone.tap(R.id.cz_cm_tv_dk);
		// Card number C999999 is refused by the server; once the dialog is dismissed, a top-up tap
		// must ask for a new read rather than use the refused card.
		phone.waitFor(() -> phone.screen().contains("卡号不正确！"));
		phone.tap(R.id.btn_pos);
		phone.tap(R.id.cz_cm_tv_cz);
		assertTrue(phone.screen().contains("请先进行读卡操作！"));
	}

	@Test
	public void readerTakenAwaySaysDisconnected() {
		phone.bluetooth(true);
		phone.offerReader(READER, "BXD-Reader", card("1", "100002", "C100002", "0", "A1B2C3"));
		openPicker("100002");
		phone.tapRow(R.id.bt_list_listview, 0);
		phone.top(CongZiBTCardMoneyAct_4442_BXD.class);
		// Putting null under the reader's address takes the card away while the money screen is
		// open, and the screen must then report the lost connection.
		Sle4442Card.put(READER, null);
		phone.waitFor(() -> phone.screen().contains("蓝牙连接已断开！"));
	}

	@Test
	public void gasCardOverTheReaderBuysVolume() {
		phone.bluetooth(true);
		Sle4442Card card = card("2", "100004", "C100004", "0", "445566");
		BluetoothDevice reader = phone.offerReader(READER, "BXD-Reader", card);
		phone.launchLoggedIn("13800000001", "123456");
		CardTests.bind(phone, "100004", false);
		GasFeeInfo info = new GasFeeInfo();
		info.accountNo = "100004";
		info.supplierId = "S001";
		info.supplier = new SupplierInfo();
		info.supplier.wxpayUseState = "1";
		info.supplier.alipayUseState = "1";
		// The gas screen is shown directly with a GasFeeInfo that enables both online payments;
		// the test waits for the 2.50 price before reading, and the 30 typed in ends as 30 on the
		// card.
		CongZiBTCardGasAct_4442_BXD.show(phone.top(), info, reader);
		phone.settle();
		phone.top(CongZiBTCardGasAct_4442_BXD.class);
		phone.waitFor(() -> phone.screen().contains("2.50"));
		phone.tap(R.id.cz_cg_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		phone.type(R.id.cz_cg_et_amount, "30");
		CardTests.payFromBalance(phone, R.id.cz_cg_ll_pay_type_content);
		phone.tap(R.id.cz_cg_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		assertEquals("30", CardTests.cardVal(card));
	}

	@Test
	public void prepaidGasIsReadByItselfAndTransferred() {
		phone.bluetooth(true);
		Sle4442Card card = card("2", "100003", "C100003", "5", "112233");
		phone.offerReader(READER, "BXD-Reader", card);
		// For account 100003 the same row tap opens the prepaid-transfer screen, which reads the
		// card by itself: 5 on the card plus 20.00 m³ waiting gives 25.
		openPicker("100003");
		phone.tapRow(R.id.bt_list_listview, 0);
		phone.top(CongZiBTCardQuanCunAct_4442_BXD.class);
		phone.waitFor(() -> phone.screen().contains("可提气量20.00m³"));
		phone.tap(R.id.cz_card_order_tv_cz);
		phone.waitFor(() -> phone.screen().contains("提气成功！"));
		assertEquals("25", CardTests.cardVal(card));
	}
}
