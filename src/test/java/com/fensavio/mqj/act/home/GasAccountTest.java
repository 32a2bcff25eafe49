/*
 * Robolectric tests that drive the gas account screens through a simulated Phone and its backend
 * state: binding an account, the per-account pager, record and payment panels, the account manager
 * and its editors, the balance query and unbinding. Most tests log in as the first test user, who
 * already has a binding, and open GasPayAct from the home screen. Tests that need a different
 * panel change meter fields before launch, so the screen is built from them.
 */
package com.fensavio.mqj.act.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.MainAct;
import com.fensavio.mqj.bean.GasFeeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class GasAccountTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	private GasPayAct gasPay() {
		// Tapping home_tv_tiqi goes straight to GasPayAct because this user already has a binding.
		phone.launchLoggedIn("13800000001", "123456");
		phone.tap(R.id.home_tv_tiqi);
		return phone.top(GasPayAct.class);
	}

	private JSONObject meter() {
		// The first meter in backend state; tests edit it before launch, or read it after an
		// action to see what the app sent.
		return (JSONObject) phone.backend.array("meters").get(0);
	}

	private String text(int id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void bindAnAccountChecksTheFormAndOpensGasPay() {
		// A different user; tapping the pay grid item shows a prompt whose positive button opens
		// the add-account form.
		phone.launchLoggedIn("13800000003", "123456");
		phone.tapRow(R.id.home_grid_view, 0);
		phone.tap(R.id.btn_pos);
		phone.top(PayAccountAddAct.class);
		// Saving checks the fields in order, family name, unit, account number, reporting only the
		// first one missing each time.
		phone.tap(R.id.pay_account_add_tv_save);
		assertEquals("请输入家庭名称！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.pay_account_add_et_mark, "父母家");
		phone.tap(R.id.pay_account_add_tv_save);
		assertEquals("请选择缴费单位！", ShadowToast.getTextOfLatestToast());

		phone.tap(R.id.pay_account_add_rl_unit);
		phone.top(GasCompanyListAct.class);
		// Three companies unfiltered; typing in the search box narrows the list, to one for this
		// keyword.
		assertEquals(3, ((ListView) phone.find(R.id.gas_company_list_listview)).getAdapter().getCount());
		phone.type(R.id.gas_company_list_et_search, "宁波");
		assertEquals(1, ((ListView) phone.find(R.id.gas_company_list_listview)).getAdapter().getCount());
		phone.tapRow(R.id.gas_company_list_listview, 0);
		phone.top(PayAccountAddAct.class);
		assertEquals("宁波燃气", text(R.id.pay_account_add_tv_unit));
		phone.tap(R.id.pay_account_add_tv_save);
		assertEquals("请输入户号！", ShadowToast.getTextOfLatestToast());

		phone.type(R.id.pay_account_add_et_accountNo, "200001");
		phone.tap(R.id.pay_account_add_tv_save);
		// A successful save lands on GasPayAct, which lists the new family name.
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		phone.top(GasPayAct.class);
		assertTrue(phone.screen().contains("父母家"));
	}

	@Test
	public void gasPayHasATabPerAccountAndClosesOnBroadcast() {
		// A second binding for the same user, added before launch so GasPayAct builds one page and
		// one tab per binding.
		JSONObject second = new JSONObject();
		second.put("phone", "13800000001");
		second.put("supplierId", "S002");
		second.put("accountNo", "200001");
		second.put("tag", "店铺");
		phone.backend.array("bindings").add(second);
		GasPayAct act = gasPay();
		assertEquals(2, ((ViewPager) act.findViewById(R.id.gas_pay_viewpager)).getAdapter().getCount());
		String screen = phone.screen();
		assertTrue(screen, screen.contains("我家") && screen.contains("店铺"));
		// GasPayAct closes on this action; settle lets the broadcast and the finish run before the
		// check.
		act.sendBroadcast(new Intent("XF_FINISH_ACTIVITY_GAS_PAY"));
		phone.settle();
		phone.top(MainAct.class);
	}

	@Test
	public void accountTabShowsHeaderRecordsByMonthAndItsPanel() {
		gasPay();
		assertEquals("100001", text(R.id.gas_pay_tv_accountNo));
		assertTrue(phone.screen().contains("杭州燃气"));
		LinearLayout records = (LinearLayout) phone.find(R.id.gas_pay_fmt_ll_record_content);
		// Two month groups; inside a group the list children come in pairs per record, so the
		// second group holds two records.
		assertEquals(2, records.getChildCount());
		String first = ((TextView) records.getChildAt(0).findViewById(R.id.gas_pay_record_tv_title)).getText().toString();
		assertTrue(first, first.startsWith("2025年12月"));
		assertEquals(2, ((LinearLayout) records.getChildAt(1).findViewById(R.id.gas_pay_record_ll_list)).getChildCount() / 2);
		// The panel for the default meter includes the type-1 recharge row.
		assertTrue(phone.find(R.id.gas_pay_type1_rl_cz) != null);
	}

	@Test
	public void anUnknownPayModeShowsTheAccountWithoutAPanel() {
		// With a payMode no panel handles, the header still fills but the panel container stays
		// empty.
		meter().put("payMode", 7);
		gasPay();
		assertEquals("100001", text(R.id.gas_pay_tv_accountNo));
		assertEquals(0, ((LinearLayout) phone.find(R.id.gas_pay_fmt_ll_type_content)).getChildCount());
	}

	@Test
	public void ordinaryCardCannotBeToppedUpByPhone() {
		// payMode 3 shows the type-3 panel; with this card type, tapping its recharge row shows a
		// refusal instead of a payment flow.
		meter().put("payMode", 3);
		meter().put("cardType", "010101");
		gasPay();
		phone.tap(R.id.gas_pay_type3_rl_cz);
		assertTrue(phone.screen().contains("普通卡用户,无法使用手机充值"));
	}

	@Test
	public void managerShowsAccountAndOpensMeterAndPriceInfo() {
		gasPay();
		phone.tap(R.id.gas_pay_rl_info);
		phone.top(AccountManagerAct.class);
		assertEquals("我家", text(R.id.account_manager_tv_tag));
		assertEquals("100001", text(R.id.account_manager_tv_huHao));

		// Meter info must show 86.50; confirming a query sets the button to 查询中 and the backend
		// meterInfoState to 0.
		phone.tap(R.id.account_manager_rl_table_info);
		phone.top(TableInfoAct.class);
		assertTrue(phone.screen().contains("86.50"));
		phone.tap(R.id.table_info_btn_query);
		phone.tap(R.id.btn_pos);
		assertEquals("查询中", ((Button) phone.find(R.id.table_info_btn_query)).getText().toString());
		assertEquals(0, (int) meter().getInteger("meterInfoState"));
		// Back to the manager before opening price info.
		phone.tap(R.id.top_rl_left);

		phone.tap(R.id.account_manager_rl_prise_info);
		phone.top(PriceInfoAct.class);
		assertTrue(phone.screen().contains("V3"));
	}

	@Test
	public void managerRowsOpenTheirEditors() {
		gasPay();
		phone.tap(R.id.gas_pay_rl_info);
		// Choosing the second city writes it back into the manager's city row.
		phone.tap(R.id.account_manager_rl_city);
		phone.top(CityListAct.class);
		phone.tapRow(R.id.listview, 1);
		assertEquals("宁波", text(R.id.account_manager_tv_city));
		phone.tap(R.id.account_manager_rl_unit);
		phone.top(GasCompanyListAct.class);
		phone.tap(R.id.top_rl_left);
		phone.tap(R.id.account_manager_rl_huHao);
		phone.top(ModifyHuHaoAct.class);
		phone.tap(R.id.top_rl_left);
		// The address row opens ModifyMarkNameAct.
		phone.tap(R.id.account_manager_rl_address);
		phone.top(ModifyMarkNameAct.class);
	}

	@Test
	public void balanceScreenQueriesTheMeter() {
		gasPay();
		// Builds the fee record by hand and opens GasYueAct from the activity on top, not by a tap
		// path.
		GasFeeInfo info = new GasFeeInfo();
		info.supplierId = "S001";
		info.accountNo = "100001";
		info.surplusMoney = "86.5";
		info.meterInfoUpdateTime = "1765800000000";
		info.meterInfoState = 1;
		GasYueAct.show(phone.top(), info);
		phone.settle();
		phone.top(GasYueAct.class);
		assertTrue(phone.screen().contains("86.5"));
		// Query then confirm: the same button text and backend change as on the meter info screen.
		phone.tap(R.id.gas_yu_e_btn_query);
		phone.tap(R.id.btn_pos);
		assertEquals("查询中", ((Button) phone.find(R.id.gas_yu_e_btn_query)).getText().toString());
		assertEquals(0, (int) meter().getInteger("meterInfoState"));
	}

	@Test
	public void deleteAsksThenUnbindsAndCloses() {
		gasPay();
		phone.tap(R.id.gas_pay_rl_info);
		// Delete asks first; only the positive button unbinds.
		phone.tap(R.id.account_manager_tv_delete);
		assertTrue(phone.screen().contains("是否确认删除此户号？"));
		phone.tap(R.id.btn_pos);
		assertEquals(0, phone.backend.array("bindings").size());
		phone.top(MainAct.class);
		// Unbinding closes GasPayAct as well as the manager, leaving MainAct on top.
		assertFalse(phone.activities().stream().anyMatch(a -> a instanceof GasPayAct));
	}
}
