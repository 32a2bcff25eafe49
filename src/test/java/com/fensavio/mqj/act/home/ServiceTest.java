/*
 * Robolectric tests of the service price screens: the two-row price list, paged services and their
 * detail, service search, and materials grouped by vendor along with their search. setUp logs in,
 * opens home grid row 2 and requires ServicePriceAct on top. rows() reads a list's adapter count,
 * so rows not laid out on screen are counted too. In the paging test a pull of −600 adds rows and
 * a pull of 600 brings the list back to its first page.
 */
package com.fensavio.mqj.act.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.fensavio.mqj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		phone.launchLoggedIn("13800000001", "123456");
		phone.tapRow(R.id.home_grid_view, 2);
		phone.top(ServicePriceAct.class);
	}

	private int rows(int listId) {
		return ((ListView) phone.find(listId)).getAdapter().getCount();
	}

	@Test
	public void priceListHasServicesAndMaterials() {
		assertEquals(2, rows(R.id.service_price_listview));
		// A refresh keeps the same two rows.
		phone.pull(R.id.service_price_refresh, 600);
		assertEquals(2, rows(R.id.service_price_listview));
		phone.tapRow(R.id.service_price_listview, 1);
		phone.top(MaterialListAct.class);
	}

	@Test
	public void servicesArePagedAndOpenTheirDetail() {
		phone.tapRow(R.id.service_price_listview, 0);
		phone.top(ServiceListAct.class);
		// The first page holds 10 rows; loading more adds the remaining 2, and a refresh drops
		// back to the 10 of page one.
		assertEquals(10, rows(R.id.service_list_listview));
		phone.pull(R.id.service_list_refresh, -600);
		assertEquals(12, rows(R.id.service_list_listview));
		phone.pull(R.id.service_list_refresh, 600);
		assertEquals(10, rows(R.id.service_list_listview));

		phone.tapRow(R.id.service_list_listview, 0);
		phone.top(ServiceDetailAct.class);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("服务详情") && screen.contains("燃气灶维修") && screen.contains("￥50.00"));
		// The service detail shows exactly one picture.
		assertEquals(1, ((LinearLayout) phone.find(R.id.service_detail_ll_pic_content)).getChildCount());
	}

	@Test
	public void serviceSearchWithAndWithoutMatches() {
		phone.tapRow(R.id.service_price_listview, 0);
		phone.tap(R.id.top_rl_right_one);
		phone.top(ServiceSearchAct.class);
		phone.search(R.id.ss_search_et, "维修");
		// "维修" matches 3 services, and row 1 is 热水器维修.
		assertEquals(3, rows(R.id.service_query_listview));
		phone.tapRow(R.id.service_query_listview, 1);
		assertTrue(phone.screen().contains("热水器维修"));
		phone.tap(R.id.top_rl_left);
		// After going back, a query with no match leaves the list empty.
		phone.search(R.id.ss_search_et, "没有这项");
		assertEquals(0, rows(R.id.service_query_listview));
	}

	@Test
	public void materialsGroupedByVendorOpenTheirDetail() {
		phone.tapRow(R.id.service_price_listview, 1);
		LinearLayout content = (LinearLayout) phone.find(R.id.material_list_ll_content);
		String screen = phone.screen();
		// The vendor 老板 must not appear in the grouped list.
		assertTrue(screen, screen.contains("华帝") && screen.contains("方太") && !screen.contains("老板"));
		assertTrue(screen.contains("2.") && screen.contains("￥180.00"));
		// The inner container of the first vendor group; its first child opens the material
		// detail, which reuses ServiceDetailAct under the title 材料详情.
		LinearLayout first = (LinearLayout) content.getChildAt(0).findViewById(R.id.material_item_one_ll_content);
		first.getChildAt(0).performClick();
		phone.settle();
		phone.top(ServiceDetailAct.class);
		screen = phone.screen();
		assertTrue(screen, screen.contains("材料详情") && screen.contains("燃气软管") && screen.contains("￥25.00"));
	}

	@Test
	public void materialSearchListsMatchingVendorsOnly() {
		phone.tapRow(R.id.service_price_listview, 1);
		phone.tap(R.id.top_rl_right_one);
		phone.top(MaterialSearchAct.class);
		phone.search(R.id.ss_search_et, "阀");
		String screen = phone.screen();
		// Only vendors with a matching material are listed, and within them only the matching
		// materials.
		assertTrue(screen, screen.contains("华帝") && screen.contains("燃气阀门") && !screen.contains("燃气软管")
				&& !screen.contains("方太"));
	}
}
