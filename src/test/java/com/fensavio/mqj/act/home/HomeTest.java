/*
 * Robolectric tests of the home screen through a simulated Phone: banner and menu contents, the
 * menu routes with and without a bound account, city switching, messages, guide, pull to refresh,
 * version update dialogs, error logging and a rejected session. Each test builds a new Phone and
 * launches as a logged-in user; tests change backend state before launch when the home screen must
 * load something different.
 */
package com.fensavio.mqj.act.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.LoginAct;
import com.fensavio.mqj.base.MainAct;
import com.fensavio.mqj.libs.circleIndcator.CircleIndicator;
import com.fensavio.mqj.libs.dialog.ColaProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		// CITY_DEFAULT is static and the city test sets it, so it is reset before every test.
		Config.CITY_DEFAULT = "";
	}

	private MainAct home() {
		phone.launchLoggedIn("13800000001", "123456");
		return phone.top(MainAct.class);
	}

	private void tapGrid(int position) {
		phone.tapRow(R.id.home_grid_view, position);
	}

	@Test
	public void homeTabShowsBannerAndMenu() {
		home();
		ViewPager banner = (ViewPager) phone.find(R.id.home_viewpager);
		// Banner pages and indicator dots must match, two each.
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(2, ((CircleIndicator) phone.find(R.id.home_indicator)).getChildCount());
		GridView grid = (GridView) phone.find(R.id.home_grid_view);
		assertEquals(3, grid.getAdapter().getCount());
		String screen = phone.screen();
		assertTrue(screen, screen.contains("在线缴费") && screen.contains("燃气报修") && screen.contains("服务标准"));
	}

	@Test
	public void payWithoutAccountOffersToAddOne() {
		// With no binding, the pay item offers to add an account instead of opening GasPayAct.
		phone.backend.array("bindings").clear();
		home();
		tapGrid(0);
		assertTrue(phone.screen().contains("您当前没有绑定任何户号，是否新增？"));
		phone.tap(R.id.btn_pos);
		phone.top(PayAccountAddAct.class);
	}

	@Test
	public void payWithAccountOpensGasPay() {
		home();
		phone.tap(R.id.home_tv_tiqi);
		phone.top(GasPayAct.class);
		assertTrue(phone.screen().contains("我家"));
	}

	@Test
	public void repairAndPriceMenusOpenTheirScreens() {
		home();
		tapGrid(1);
		phone.top(WorkerListAct.class);
		phone.tap(R.id.top_rl_left);
		// Back first, so the grid is on screen again for the second tap.
		tapGrid(2);
		phone.top(ServicePriceAct.class);
	}

	@Test
	public void switchCityFiltersAndBecomesCurrent() {
		home();
		phone.tap(R.id.home_ll_switch_city);
		CityListAct cities = phone.top(CityListAct.class);
		ListView list = (ListView) cities.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Typing filters the two cities down to one; clicking it returns to MainAct and stores the
		// city both in Config and on the home screen.
		phone.type(R.id.city_list_et_keyword, "宁");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		phone.settle();
		phone.top(MainAct.class);
		assertEquals("宁波", Config.CITY_DEFAULT);
		assertEquals("宁波", ((TextView) phone.find(R.id.home_tv_city)).getText().toString());
	}

	@Test
	public void messagesListTheUsersMessages() {
		home();
		phone.tap(R.id.home_rl_msg);
		phone.top(HomeMsgAct.class);
		String screen = phone.screen();
		// indexOf gives -1 for missing text, so together with the next check both messages must be
		// on screen, the payment notice first.
		assertTrue(screen, screen.indexOf("您的燃气费已到账") < screen.indexOf("系统维护通知"));
		assertTrue(screen.indexOf("您的燃气费已到账") > 0);
	}

	@Test
	public void guideOpens() {
		home();
		phone.tap(R.id.home_tv_question);
		phone.top(HomeGuideAct.class);
	}

	@Test
	public void pullToRefreshReloadsTheAccounts() {
		home();
		// The count is read straight from the map, so the launch itself must already have
		// requested the list.
		int before = phone.backend.hits.get("/api/vcc/gasfee/list");
		// Each pull of 600 must trigger exactly one list request.
		phone.pull(R.id.home_refresh, 600);
		assertEquals(before + 1, (int) phone.backend.hits.get("/api/vcc/gasfee/list"));
		phone.pull(R.id.home_refresh, 600);
		assertEquals(before + 2, (int) phone.backend.hits.get("/api/vcc/gasfee/list"));
	}

	@Test
	public void sameVersionShowsNothing() {
		home();
		// Equal version numbers leave the screen with no dialog marker.
		assertFalse(phone.screen().contains("[dialog]"));
	}

	@Test
	public void forcedUpdateCannotBeClosedAndDownloadsThenInstalls() {
		JSONObject version = phone.backend.state.getJSONObject("version");
		// A higher version with force set: the close icon is hidden, and tapping the dialog
		// downloads the file and then asks to install it.
		version.put("versionNumber", "1.1");
		version.put("versionFile", "mqj-1.1.apk");
		version.put("versionForce", true);
		home();
		assertEquals(View.GONE, phone.find(R.id.version_alertdialog_iv_close).getVisibility());
		phone.tap(R.id.version_alertdialog_rl);
		// Polls until the last external intent is ACTION_VIEW; it must carry the APK MIME type
		// while a ColaProgress dialog is shown.
		phone.waitFor(() -> !phone.external.isEmpty() && phone.external.get(phone.external.size() - 1)
				.getAction().equals(Intent.ACTION_VIEW));
		Intent install = phone.external.get(phone.external.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ColaProgress));
	}

	@Test
	public void optionalUpdateWithoutTheForceFieldCanBeClosed() {
		JSONObject version = phone.backend.state.getJSONObject("version");
		version.put("versionNumber", "1.1");
		// Without versionForce the update is optional, so the close icon dismisses the dialog.
		version.remove("versionForce");
		home();
		phone.tap(R.id.version_alertdialog_iv_close);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUnreadableReplyIsLoggedInTheAppsOwnFolder() {
		// A non-boolean versionForce cannot be read, and the failure is logged to error.log under
		// the app's files directory.
		phone.backend.state.getJSONObject("version").put("versionForce", "sometimes");
		home();
		assertTrue(new java.io.File(phone.app.getFilesDir(), "error.log").exists());
	}

	@Test
	public void invalidSessionClosesScreensAndOpensLogin() {
		home();
		// Changing the password on the backend makes the next request reject the session: a toast,
		// then every screen closed except LoginAct.
		phone.backend.findUser("13800000001").put("password", "changed elsewhere");
		phone.pull(R.id.home_refresh, 600);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		phone.top(LoginAct.class);
		assertEquals(1, phone.activities().size());
	}
}
