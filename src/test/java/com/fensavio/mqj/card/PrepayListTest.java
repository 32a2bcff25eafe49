package com.fensavio.mqj.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.adapter.CzQuanCunGasListAdapter;
import com.fensavio.mqj.act.adapter.CzQuanCunMoneyListAdapter;
import com.fensavio.mqj.act.home.CongZiNFCCardAct;
import com.fensavio.mqj.bean.Trade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class PrepayListTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	private static ArrayList<Trade> trades() {
		ArrayList<Trade> list = new ArrayList<Trade>();
		for (double amount : new double[] { 12.5, 7.5 }) {
			Trade t = new Trade();
			t.tradeAmount = amount;
			t.tradeGasAmount = amount / 2.5;
			t.tradePrice = 2.5;
			t.prepayTime = "20251201120000";
			list.add(t);
		}
		return list;
	}

	private static void tick(View row, int checkbox) {
		row.findViewById(checkbox).performClick();
	}

	@Test
	public void tickingRowsUpdatesTheTotalAndSelectAll() {
		Activity act = phone.open(new Intent(phone.app, CongZiNFCCardAct.class));
		TextView total = new TextView(act);
		CheckBox all = new CheckBox(act);
		CzQuanCunMoneyListAdapter money = new CzQuanCunMoneyListAdapter(act, total, all);
		money.setList(trades());
		View first = money.getView(0, null, null);
		View second = money.getView(1, null, null);
		tick(first, R.id.cz_card_order_cbx);
		assertEquals("充值金额12.50元", total.getText().toString());
		assertFalse(all.isChecked());
		tick(second, R.id.cz_card_order_cbx);
		assertEquals("充值金额20.00元", total.getText().toString());
		assertTrue(all.isChecked());

		CzQuanCunGasListAdapter gas = new CzQuanCunGasListAdapter(act, total, all);
		gas.setList(trades());
		View gasRow = gas.getView(1, null, null);
		tick(gasRow, R.id.cz_card_order_gas_cbx);
		assertEquals("充值气量3.00方", total.getText().toString());
		tick(gasRow, R.id.cz_card_order_gas_cbx);
		assertEquals("充值气量0.00方", total.getText().toString());
	}

	@Test
	public void nfcScreenCountsDownThenOffersToReconnect() {
		phone.open(new Intent(phone.app, CongZiNFCCardAct.class));
		assertTrue(phone.screen().contains("连接中"));
		phone.waitFor(() -> phone.screen().contains("点击重新连接"));
		phone.tap(R.id.gas_cz_nfc_ll_scan_panel);
		assertTrue(phone.screen().contains("连接中"));
	}
}
