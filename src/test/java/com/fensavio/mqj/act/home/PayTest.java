/*
 * Robolectric tests of the payment screens: gas top-up in CongZiAct, wallet top-up from the
 * account tab, bill payment in PayAct, gas-count top-up and adding a bank card. Each test drives a
 * new Phone, then checks toasts, the top activity and the records in phone.backend. Payers is
 * reset before and after every test, so a call to alipayPays or weChatPays affects only the test
 * that makes it. The asserted amounts fit a starting user balance of 500.00 and a meter surplus of
 * 86.5.
 */
package com.fensavio.mqj.act.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.fensavio.mqj.Payers;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.MainAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		// A new Phone for each test, so backend edits made by one test (balance, payMode, supplier
		// switches) do not reach the next.
		phone = new Phone();
		Payers.reset();
	}

	@After
	public void tearDown() {
		Payers.reset();
	}

	private JSONObject meter() {
		// The first meter record; top-ups are checked on its surplusMoney.
		return (JSONObject) phone.backend.array("meters").get(0);
	}

	private JSONObject user() {
		return phone.backend.findUser("13800000001");
	}

	private void gasPay() {
		// Logs in as the seeded user and taps the home gas-pay entry; fails unless GasPayAct ends
		// on top.
		phone.launchLoggedIn("13800000001", "123456");
		phone.tap(R.id.home_tv_tiqi);
		phone.top(GasPayAct.class);
	}

	private CongZiAct topUp() {
		// Continues from gasPay, opens the top-up row and returns the CongZiAct instance.
		gasPay();
		phone.tap(R.id.gas_pay_type1_rl_cz);
		return phone.top(CongZiAct.class);
	}

	/** Taps the pay-type row whose name is given. */
	private void choose(String name) {
		// The top-up screen and the bill-pay screen keep their pay types in different containers,
		// so when the first lookup finds nothing the second is used.
		LinearLayout types = (LinearLayout) phone.find(R.id.cz_ll_pay_type_content);
		if (types == null) {
			types = (LinearLayout) phone.find(R.id.pay_pay_type_content);
		}
		for (int i = 0; i < types.getChildCount(); i++) {
			// Rows are matched on their tag, not on their visible text, and the first equal tag is
			// clicked.
			if (name.equals(types.getChildAt(i).getTag())) {
				types.getChildAt(i).performClick();
				return;
			}
		}
		// If no row has that tag, the test fails and names the missing type.
		throw new AssertionError("no pay type " + name);
	}

	private int payTypes(int id) {
		// Counts each pay type as two children of the container, so 6 children give 3 types.
		return ((LinearLayout) phone.find(id)).getChildCount() / 2;
	}

	@Test
	public void accountTopUpFromTheBalance() {
		topUp();
		assertEquals(3, payTypes(R.id.cz_ll_pay_type_content));
		// Typing "0" and clicking the field must still be refused by the charge button with the
		// under-1-yuan toast.
		phone.type(R.id.cz_et_money, "0");
		phone.find(R.id.cz_et_money).performClick();
		phone.tap(R.id.cz_tv_cz);
		assertEquals("充值金额不能小于1元", ShadowToast.getTextOfLatestToast());

		// cz_tv_2 paid from the balance charges 200: balance 500.00 − 200 = 300.00 and surplus
		// 86.5 + 200 = 286.5.
		phone.tap(R.id.cz_tv_2);
		choose("余额支付");
		phone.tap(R.id.cz_tv_cz);
		assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
		phone.top(GasPayAct.class);
		assertEquals("300.00", user().getString("balance"));
		assertEquals("286.5", meter().getString("surplusMoney"));
	}

	@Test
	public void aTypedAmountIsChargedWithoutATapOnTheFieldAndALoneDotIsRefused() {
		topUp();
		choose("余额支付");
		// The field is not clicked here, so the typed text alone sets the amount; a lone "." is
		// refused like "0".
		phone.type(R.id.cz_et_money, ".");
		phone.tap(R.id.cz_tv_cz);
		assertEquals("充值金额不能小于1元", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.cz_et_money, "50");
		phone.tap(R.id.cz_tv_cz);
		assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
		// 500.00 − 50 = 450.00.
		assertEquals("450.00", user().getString("balance"));
	}

	@Test
	public void balanceTooSmallIsRefused() {
		// Set before topUp, so the screen starts with a balance of 10.00.
		user().put("balance", "10.00");
		topUp();
		choose("余额支付");
		phone.tap(R.id.cz_tv_cz);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		// After the refusal CongZiAct stays on top.
		phone.top(CongZiAct.class);
	}

	@Test
	public void payTypesFollowTheSuppliersSwitches() {
		((JSONObject) phone.backend.array("suppliers").get(0)).put("wxpayUseState", "0");
		topUp();
		// With WeChat switched off only two types remain. The trade recorded with payway alipay
		// shows Alipay is the default, and the unpaid Payers stub ends in 支付失败.
		assertEquals(2, payTypes(R.id.cz_ll_pay_type_content));
		phone.tap(R.id.cz_tv_cz);
		phone.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(phone.backend.array("trades").stream().anyMatch(t -> "alipay".equals(((JSONObject) t).getString("payway"))));
	}

	@Test
	public void alipayPaidClosesAndTheTradeTakesEffect() {
		// Makes the Alipay stub report success; it has to run before the charge tap.
		Payers.alipayPays();
		((JSONObject) phone.backend.array("suppliers").get(0)).put("wxpayUseState", "0");
		topUp();
		phone.tap(R.id.cz_tv_cz);
		phone.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		phone.top(GasPayAct.class);
		// The untouched default amount of 100 gives 86.5 + 100 = 186.5.
		assertEquals("186.5", meter().getString("surplusMoney"));
	}

	@Test
	public void weChatNotInstalledThenPaid() {
		topUp();
		phone.tap(R.id.cz_tv_cz);
		// After reset Payers has no WeChat, so the first try stops at this toast.
		assertEquals("未安装微信或微信版本过低！", ShadowToast.getTextOfLatestToast());

		// Once weChatPays is set, the same tap goes through and the meter is credited.
		Payers.weChatPays(phone.app);
		phone.tap(R.id.cz_tv_cz);
		phone.top(GasPayAct.class);
		assertEquals("186.5", meter().getString("surplusMoney"));
	}

	@Test
	public void walletTopUpFromTheAccountTab() {
		Payers.alipayPays();
		MainAct main = (MainAct) phone.launchLoggedIn("13800000001", "123456");
		main.selectTab(2);
		phone.settle();
		// Tab index 2 shows the starting balance of ￥500.00.
		assertTrue(phone.screen().contains("￥500.00"));
		phone.tap(R.id.account_tv_cz);
		phone.top(CongZiAct.class);
		choose("支付宝支付");
		phone.tap(R.id.cz_tv_1);
		phone.tap(R.id.cz_tv_cz);
		// Returns to MainAct: 500.00 + 100 from cz_tv_1 = 600.00, and the tab shows the new
		// figure.
		phone.waitFor(() -> phone.top() instanceof MainAct);
		assertEquals("600.00", user().getString("balance"));
		assertTrue(phone.screen().contains("￥600.00"));
	}

	@Test
	public void billsArePaidAndLeaveTheList() {
		// With payMode 5 the home row leads to BillListAct rather than to top-up, as asserted
		// below.
		meter().put("payMode", 5);
		gasPay();
		((View) phone.find(R.id.home_list_item_tv1).getParent()).performClick();
		phone.settle();
		phone.top(BillListAct.class);
		assertTrue(phone.screen().contains("B202511") && phone.screen().contains("B202512"));
		// Row 0 is the 58.2 bill: 500.00 − 58.2 = 441.80, and bills[0] is then marked paid.
		phone.tapRow(R.id.bill_list_listview, 0);
		phone.top(PayAct.class);
		assertTrue(phone.screen().contains("58.2"));
		choose("余额支付");
		phone.tap(R.id.bill_query_tv_jiaoFei);
		phone.top(GasPayAct.class);
		assertEquals("441.80", user().getString("balance"));
		assertTrue(((JSONObject) phone.backend.array("bills").get(0)).getBooleanValue("paid"));
		((View) phone.find(R.id.home_list_item_tv1).getParent()).performClick();
		phone.settle();
		// On reopening, the paid bill B202511 no longer appears.
		assertFalse(phone.screen().contains("B202511"));
	}

	@Test
	public void gasCountTopUpOpensTopUpForTheChosenAccount() {
		gasPay();
		// Opened after gasPay; the account number checked later is read from Config.GASFEEINFO.
		phone.open(new android.content.Intent(phone.app, GasCongZiAct.class));
		phone.type(R.id.gas_cz_et_count, "3");
		// 3 units total ￥60.00, which is 20.00 each, and that sum is carried into cz_et_money.
		assertTrue(phone.screen().contains("合计：￥60.00"));
		phone.tap(R.id.gas_cz_tv_cz);
		phone.top(CongZiAct.class);
		assertTrue(phone.screen().contains(Config.GASFEEINFO.accountNo));
		assertEquals("60.00", ((android.widget.EditText) phone.find(R.id.cz_et_money)).getText().toString());
	}

	@Test
	public void bankCardChecksItsFieldsAndIsKept() {
		meter().put("payMode", 5);
		gasPay();
		((View) phone.find(R.id.home_list_item_tv1).getParent()).performClick();
		phone.settle();
		phone.tapRow(R.id.bill_list_listview, 0);
		phone.tap(R.id.pay_ll_add_bank);
		phone.top(BankAddAct.class);
		// Fields are checked in order: first the holder name, then, with name, card and bank
		// filled in, the phone number.
		phone.tap(R.id.bank_add_tv_next);
		assertEquals("请输入持卡人姓名！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.bank_add_et_name, "张三");
		phone.type(R.id.bank_add_et_cardNo, "6222000011112222");
		phone.type(R.id.bank_add_et_bankNo, "工商银行");
		phone.tap(R.id.bank_add_tv_next);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.bank_add_et_phone, "13800000001");
		phone.tap(R.id.bank_add_tv_next);
		phone.top(PayAct.class);
		// The saved card becomes banks[0], and the flow returns to PayAct.
		assertEquals("工商银行", ((JSONObject) phone.backend.array("banks").get(0)).getString("bankName"));
	}
}
