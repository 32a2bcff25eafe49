/*
 * Robolectric tests of the orders tab: the list, detail buttons by status, cancelling, cost items,
 * paying, commenting and calling the worker. setUp logs in and selects tab 1. Because the list is
 * newest first, row 4 opens order O001, row 3 O002 and row 2 O003. Tests change an order through
 * its detail screen, then check its orderStatus in phone.backend.
 */
package com.fensavio.mqj.act.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.PayTwoAct;
import com.fensavio.mqj.act.home.WorkerDetailAct;
import com.fensavio.mqj.base.MainAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		MainAct main = (MainAct) phone.launchLoggedIn("13800000001", "123456");
		main.selectTab(1);
		phone.settle();
	}

	private JSONObject order(String id) {
		// Scans the orders one by one; an unknown id fails the test and reports that id.
		for (Object o : phone.backend.array("orders")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(id);
	}

	/** Opens the detail of the order at this row of the orders tab (newest first). */
	private OrderDetailAct detail(int row) {
		phone.tapRow(R.id.order_list_listview, row);
		return phone.top(OrderDetailAct.class);
	}

	private boolean shown(int id) {
		// True only for VISIBLE; INVISIBLE and GONE both count as hidden.
		return phone.find(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void ordersTabListsTheUsersOrders() {
		ListView list = (ListView) phone.find(R.id.order_list_listview);
		// Five seeded orders, one of them closed.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(phone.screen().contains("已关闭"));
	}

	@Test
	public void detailButtonsFollowTheStatus() {
		detail(4);
		assertTrue(phone.screen().contains("未服务"));
		// Row 4 is not yet served, so it can be cancelled but not paid.
		assertTrue(shown(R.id.order_detail_tv_bottom_cancel) && !shown(R.id.order_detail_tv_bottom_pay));
		phone.tap(R.id.top_rl_left);
		detail(3);
		// Row 3 offers pay and items, row 2 comment and service content, and row 0 shows only
		// closed.
		assertTrue(shown(R.id.order_detail_tv_bottom_pay) && shown(R.id.order_detail_tv_bottom_items));
		assertFalse(shown(R.id.order_detail_tv_bottom_comment));
		phone.tap(R.id.top_rl_left);
		detail(2);
		assertTrue(shown(R.id.order_detail_tv_bottom_comment) && shown(R.id.order_detail_ll_wxnr));
		phone.tap(R.id.top_rl_left);
		detail(0);
		assertTrue(shown(R.id.order_detail_tv_bottom_closed) && !shown(R.id.order_detail_tv_bottom_items));
	}

	@Test
	public void cancelClosesTheOrder() {
		detail(4);
		phone.tap(R.id.order_detail_tv_bottom_cancel);
		phone.top(OrderCancelAct.class);
		phone.type(R.id.order_cancel_et, "临时有事");
		phone.tap(R.id.order_cancel_tv_sure);
		// Cancelling sets status 5, and the detail then shows the order as closed.
		assertEquals(5, order("O001").getIntValue("orderStatus"));
		phone.top(OrderDetailAct.class);
		assertTrue(shown(R.id.order_detail_tv_bottom_closed));
	}

	@Test
	public void itemsShowGroupsOtherCostAndTotal() {
		detail(3);
		phone.tap(R.id.order_detail_tv_bottom_items);
		phone.top(OrderItemsAct.class);
		String screen = phone.screen();
		// ￥150.50 is the total, the same amount the pay test charges.
		assertTrue(screen, screen.contains("材料费") && screen.contains("点火器") && screen.contains("￥10.00")
				&& screen.contains("￥150.50"));
	}

	@Test
	public void payFromTheBalanceClosesTheDetail() {
		detail(3);
		phone.tap(R.id.order_detail_tv_bottom_pay);
		phone.top(PayTwoAct.class);
		phone.tap(R.id.bill_query_tv_jiaoFei);
		// Paying from the balance sets status 3: 500.00 − 150.50 = 349.50.
		assertEquals(3, order("O002").getIntValue("orderStatus"));
		assertEquals("349.50", phone.backend.findUser("13800000001").getString("balance"));
		phone.top(MainAct.class);
	}

	@Test
	public void commentCompletesTheOrderAndShowsOnTheWorker() {
		detail(2);
		phone.tap(R.id.order_detail_tv_bottom_comment);
		phone.top(OrderCommentAct.class);
		phone.type(R.id.order_comment_et_comment, "修得很快");
		phone.tap(R.id.order_comment_tv_sure);
		// A comment sets status 4, and its text then appears on the worker's page.
		assertEquals(4, order("O003").getIntValue("orderStatus"));
		phone.top(OrderDetailAct.class);
		phone.tap(R.id.order_detail_rl_workerDetail);
		phone.top(WorkerDetailAct.class);
		assertTrue(phone.screen().contains("修得很快"));
	}

	@Test
	public void callDialsTheWorker() {
		ListView list = (ListView) phone.find(R.id.order_list_listview);
		// Builds row 4's view and clicks its call icon directly, instead of tapping the row.
		View row = list.getAdapter().getView(4, null, list);
		row.findViewById(R.id.order_list_item_iv_call).performClick();
		phone.settle();
		Intent call = phone.external.get(phone.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call must be ACTION_CALL to the worker's number.
		assertEquals("tel:13700000001", call.getDataString());
	}
}
