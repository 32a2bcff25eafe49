/*
 * Runs the HY reader's money and gas screens with BluetoothLeService running and Bluetooth on.
 * openMoneyScreen sets card type "020102" on account 100002's meter, binds it alone, offers the
 * reader, walks from home to the HY picker and taps its first row. Only then does it call
 * HyReader.connect and settle, so the screen is open before the reader side connects. The device
 * and reader fields it fills are what the timeout and disconnect tests act on, and every card
 * starts with value 0.
 */
package com.fensavio.mqj.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.CongZiBTCardAct_HY;
import com.fensavio.mqj.act.home.CongZiBTCardGasAct_4442_HY;
import com.fensavio.mqj.act.home.CongZiBTCardMoneyAct_4442_HY;
import com.fensavio.mqj.act.home.GasPayAct;
import com.fensavio.mqj.ble.service.BluetoothLeService;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.SupplierInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.card.Sle4442Card;
import stub.host.HyReader;
import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class HyCardTest {

	private static final String READER = "66:77:88:99:AA:BB";
	private Phone phone;
	/**
	 * Filled by openMoneyScreen or by the gas test; null before either runs.
	 */
	private BluetoothDevice device;
	/**
	 * Filled only by openMoneyScreen; the gas test connects without storing it.
	 */
	private HyReader reader;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		phone.bluetooth(true);
		phone.runService(BluetoothLeService.class);
	}

	private static Sle4442Card card(String mode, String accountNo, String cardNo, String psc) {
		return CardTests.card(mode, accountNo, cardNo, "0", psc);
	}

	/** The user binds only this HY-reader account, picks the reader and its screen connects. */
	private void openMoneyScreen(Sle4442Card card) {
		CardTests.cardType(phone, "100002", "020102");
		CardTests.bind(phone, "100002", true);
		device = phone.offerReader(READER, "HY-Reader", card);
		phone.launchLoggedIn("13800000001", "123456");
		phone.tap(R.id.home_tv_tiqi);
		phone.top(GasPayAct.class);
		phone.tap(R.id.gas_pay_type3_rl_cz);
		phone.top(CongZiBTCardAct_HY.class);
		phone.tapRow(R.id.bt_list_listview, 0);
		phone.top(CongZiBTCardMoneyAct_4442_HY.class);
		reader = HyReader.connect(device);
		phone.settle();
	}


	@Test
	public void moneyCardOverTheHyReaderIsToppedUp() {
		Sle4442Card card = card("1", "100002", "C100002", "A1B2C3");
		openMoneyScreen(card);
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		CardTests.payFromBalance(phone, R.id.cz_cm_ll_pay_type_content);
		phone.tap(R.id.cz_cm_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		// The card's 0 becomes 100, and its PSC changes from A1B2C3 to D4E5F6.
		assertEquals("100", CardTests.cardVal(card));
		assertEquals("D4E5F6", Sle4442Card.hex(card.psc()));
	}

	@Test
	public void wrongPscAsksForARewriteThenReports() {
		openMoneyScreen(card("1", "100002", "C100002", "000000"));
		CardTests.wrongPscRewriteThenReport(phone);
	}

	@Test
	public void aReaderThatStopsAnsweringTimesOut() {
		openMoneyScreen(card("1", "100002", "C100002", "A1B2C3"));
		// With the reader silent the read gets no answer, and the screen is expected to time out
		// with "卡片无数据返回".
		reader.silent = true;
		phone.tap(R.id.cz_cm_tv_dk);
		phone.waitFor(() -> "卡片无数据返回".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void disconnectShowsItsMessage() {
		openMoneyScreen(card("1", "100002", "C100002", "A1B2C3"));
		reader.disconnect();
		phone.settle();
		assertTrue(phone.screen().contains("蓝牙连接已断开！"));
	}

	@Test
	public void gasCardOverTheHyReaderBuysVolume() {
		Sle4442Card card = card("2", "100004", "C100004", "445566");
		device = phone.offerReader(READER, "HY-Reader", card);
		phone.launchLoggedIn("13800000001", "123456");
		CardTests.bind(phone, "100004", false);
		GasFeeInfo info = new GasFeeInfo();
		info.accountNo = "100004";
		info.supplierId = "S001";
		info.supplier = new SupplierInfo();
		info.supplier.wxpayUseState = "1";
		info.supplier.alipayUseState = "1";
		CongZiBTCardGasAct_4442_HY.show(phone.top(), info, device);
		phone.settle();
		phone.top(CongZiBTCardGasAct_4442_HY.class);
		// Connects the reader only after the gas screen is shown and settled, in the same order as
		// openMoneyScreen, then settles again before the read.
		HyReader.connect(device);
		phone.settle();
		phone.tap(R.id.cz_cg_tv_dk);
		phone.waitFor(() -> "读卡成功".equals(ShadowToast.getTextOfLatestToast()));
		phone.type(R.id.cz_cg_et_amount, "30");
		CardTests.payFromBalance(phone, R.id.cz_cg_ll_pay_type_content);
		phone.tap(R.id.cz_cg_tv_cz);
		phone.waitFor(() -> phone.screen().contains("写卡成功！"));
		assertEquals("30", CardTests.cardVal(card));
	}
}
