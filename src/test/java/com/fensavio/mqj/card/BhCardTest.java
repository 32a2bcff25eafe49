/*
 * Tests the BH reader's prepaid-gas screen. setUp turns Bluetooth on and runs BLEService_BH; open
 * then offers a reader holding the given card, binds account 100003 next to any existing bindings,
 * and shows CongZiBTCardQuanCunAct_4442_BH for that device. Tests wait on screen text and toasts
 * and check the backend's per-path hit counts.
 */
package com.fensavio.mqj.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.CongZiBTCardQuanCunAct_4442_BH;
import com.fensavio.mqj.ble.service.BLEService_BH;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.SupplierInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.card.Sle4442Card;
import stub.host.BhReader;
import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class BhCardTest {

	private static final String READER = "CC:DD:EE:FF:00:11";
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		phone.bluetooth(true);
		phone.runService(BLEService_BH.class);
	}

	/** Opens the BH prepaid screen for account 100003 with its reader near the phone. */
	private BhReader open(Sle4442Card card) {
		// Passing null offers the reader with no card in it, which
		// noCardFailsTheHandshakeAndResetsIt relies on.
		BluetoothDevice device = phone.offerReader(READER, "BH-Reader", card);
		BhReader reader = BhReader.near(device);
		phone.launchLoggedIn("13800000001", "123456");
		CardTests.bind(phone, "100003", false);
		GasFeeInfo info = new GasFeeInfo();
		info.accountNo = "100003";
		info.supplierId = "S001";
		info.userName = "张三";
		info.supplier = new SupplierInfo();
		CongZiBTCardQuanCunAct_4442_BH.show(phone.top(), info, device);
		phone.settle();
		phone.top(CongZiBTCardQuanCunAct_4442_BH.class);
		return reader;
	}

	private static Sle4442Card card() {
		return CardTests.card("2", "100003", "C100003", "5", "112233");
	}

	@Test
	public void handshakeReadsTheCardThenTransfersThePrepaidGas() {
		Sle4442Card card = card();
		open(card);
		// The card holds 5 and 20.00 m³ is waiting, so the transfer must leave 25 on the card.
		phone.waitFor(() -> phone.screen().contains("可提气量20.00m³"));
		phone.tap(R.id.cz_card_order_tv_cz);
		phone.waitFor(() -> phone.screen().contains("提气成功！"));
		assertEquals("25", CardTests.cardVal(card));
		// The ud12_vcc path must be hit exactly once for one transfer.
		assertEquals(1, (int) phone.backend.hits.get("/card/ud12_vcc"));
	}

	@Test
	public void readerDisconnectShowsItsMessage() {
		BhReader reader = open(card());
		phone.waitFor(() -> phone.screen().contains("可提气量20.00m³"));
		reader.disconnect();
		phone.settle();
		assertTrue(phone.screen().contains("蓝牙连接已断开！"));
	}

	@Test
	public void noCardFailsTheHandshakeAndResetsIt() {
		// With no card the read fails, and after the failure toast the ud7e path is expected to
		// have been hit at least once.
		open(null);
		phone.waitFor(() -> "读卡失败，请重新链接蓝牙！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(phone.backend.hits.get("/card/ud7e") >= 1);
	}
}
