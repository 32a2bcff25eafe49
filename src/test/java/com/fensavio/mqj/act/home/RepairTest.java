/*
 * Robolectric tests of the repair flow: the worker list with sort, company and area filters,
 * worker search and detail, favourites, video recording and booking a repair. setUp fixes the GPS
 * last-known location at 30.27, 120.15 before login so that distances such as 1.47km are fixed,
 * then opens home grid row 1 and requires WorkerListAct on top. Filter choices are read from the
 * latest PopupWindow. Camera screens need a camera registered in ShadowCamera and surfaceCreated
 * fired by hand before recording. Results are checked against toasts, screen text and
 * phone.backend records.
 */
package com.fensavio.mqj.act.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.me.MyCollectListAct;
import com.fensavio.mqj.libs.vedio.RecordVedioAct;
import com.fensavio.mqj.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		// Set before launch, so the first list load already has this location.
		shadowOf(phone.app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		phone.launchLoggedIn("13800000001", "123456");
		phone.tapRow(R.id.home_grid_view, 1);
		phone.top(WorkerListAct.class);
	}

	private String names() {
		// Builds every row through the adapter with no recycled view and joins the name labels
		// with single spaces; trim drops the trailing space, and an empty list gives "".
		ListView list = (ListView) phone.find(R.id.worker_list_lv);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.worker_list_item_tv_name)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	/** Opens the header's popup and picks the row with this label. */
	private void filter(int header, String label) {
		phone.tap(header);
		// The popup exists only after the header tap, so the latest window is the one just opened.
		LinearLayout rows = (LinearLayout) shadowOf(phone.app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_list_ll_content);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView tv = (TextView) rows.getChildAt(i).findViewById(R.id.popup_item_tv);
			// contentEquals is used because getText returns a CharSequence, which String.equals
			// would not match.
			if (label.contentEquals(tv.getText())) {
				tv.performClick();
				// settle lets the reload that follows the pick finish before callers read names().
				phone.settle();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	public void workersListedWithDistanceAndPaged() {
		assertEquals("赵师傅 王师傅 孙师傅 钱师傅 周师傅", names());
		String screen = phone.screen();
		assertTrue(screen, screen.contains("工号：HZ001 | 1.47km"));
	}

	@Test
	public void sortCompanyAndAreaFiltersReloadPageOne() {
		filter(R.id.worker_list_ll_sort, "人气排序");
		assertEquals("赵师傅 王师傅 孙师傅 钱师傅 周师傅", names());
		filter(R.id.worker_list_ll_sort, "距离排序");
		// Distance order puts 钱师傅 and 王师傅 first; only the start of the list is checked.
		assertTrue(names(), names().startsWith("钱师傅 王师傅"));
		filter(R.id.worker_list_ll_gas, "萧山燃气");
		assertEquals("钱师傅", names());
		// The company filter goes back to 全部 first, so the area filter alone yields the Ningbo
		// pair.
		filter(R.id.worker_list_ll_gas, "全部");
		filter(R.id.worker_list_ll_area, "宁波");
		assertEquals("孙师傅 周师傅", names());
		assertEquals("宁波", ((TextView) phone.find(R.id.worker_list_tv_area_text)).getText().toString());
	}

	@Test
	public void searchFindsWorkersAndOpensOne() {
		phone.tap(R.id.top_rl_right_one);
		phone.top(WorkerSearchAct.class);
		phone.search(R.id.ss_search_et, "孙");
		assertEquals(1, ((ListView) phone.find(R.id.worker_search_lv)).getAdapter().getCount());
		phone.tapRow(R.id.worker_search_lv, 0);
		phone.top(WorkerDetailAct.class);
		assertTrue(phone.screen().contains("孙师傅"));
	}

	@Test
	public void workerPageShowsCommentsAndKeepsFavourites() {
		phone.tapRow(R.id.worker_list_lv, 1);
		phone.top(WorkerDetailAct.class);
		String screen = phone.screen();
		// Row 1 is 王师傅, with exactly one comment.
		assertTrue(screen, screen.contains("王师傅") && screen.contains("很专业") && screen.contains("评价(1)"));
		phone.tap(R.id.worker_detail_rl_soucang);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		JSONArray fav = phone.backend.findUser("13800000001").getJSONArray("favorites");
		// The favourite is stored as the worker id. The second tap empties this same array, which
		// shows removal changes it in place.
		assertEquals("W01", fav.get(0));
		phone.tap(R.id.worker_detail_rl_soucang);
		assertTrue(fav.isEmpty());
	}

	@Test
	public void favouritesListTheUsersWorkers() {
		JSONArray fav = new JSONArray();
		fav.add("W03");
		fav.add("W04");
		// Two favourites are put straight into the backend before the list opens.
		phone.backend.findUser("13800000001").put("favorites", fav);
		phone.open(new android.content.Intent(phone.app, MyCollectListAct.class));
		assertEquals(2, ((ListView) phone.find(R.id.my_collect_list_listview)).getAdapter().getCount());
		phone.tapRow(R.id.my_collect_list_listview, 0);
		phone.top(WorkerDetailAct.class);
		phone.tap(R.id.worker_detail_rl_back);
		// Coming back from a worker's detail leaves both rows in place.
		assertEquals(2, ((ListView) phone.find(R.id.my_collect_list_listview)).getAdapter().getCount());
	}

	@Test
	public void videoIsRecordedAndItsPathReturned() {
		// Without camera info at index 0, RecordVedioAct has no camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		RecordVedioAct camera = (RecordVedioAct) phone.open(
				new android.content.Intent(phone.app, RecordVedioAct.class).putExtra("type", 2));
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera_preview);
		// The fake holder never creates a surface itself, so each registered callback is told by
		// hand.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		phone.tap(R.id.btn_start_recording);
		// The first tap starts recording and the second stops it; the activity then finishes and
		// returns the file path.
		phone.tap(R.id.btn_start_recording);
		phone.waitFor(camera::isFinishing);
		String path = shadowOf(camera).getResultIntent().getStringExtra("path");
		assertTrue(path, path.endsWith(".mp4"));
	}

	@Test
	public void bookingChecksItsFieldsThenCreatesTheOrder() throws Exception {
		phone.tapRow(R.id.worker_list_lv, 1);
		phone.tap(R.id.worker_detail_btn_ordain);
		phone.top(OrdainRepairAct.class);
		assertTrue(phone.screen().contains("王师傅"));
		// Each tap of the book button reports the first missing field, in order: time, address,
		// gas company, problem text.
		phone.tap(R.id.ordain_repair_btn_ordain);
		assertEquals("请选择服务时间！", ShadowToast.getTextOfLatestToast());

		phone.tap(R.id.ordain_repair_rl_fwsj);
		// okButton accepts the time the picker already shows.
		phone.tap(R.id.okButton);
		phone.tap(R.id.ordain_repair_btn_ordain);
		assertEquals("请选择服务地址！", ShadowToast.getTextOfLatestToast());

		phone.tap(R.id.ordain_repair_rl_address);
		phone.top(AddressListAct.class);
		// Address row 0 is 杭州市西湖区文三路1号, which the new order must carry.
		phone.tapRow(R.id.address_list_listview, 0);
		phone.tap(R.id.ordain_repair_btn_ordain);
		assertEquals("请选择燃气公司！", ShadowToast.getTextOfLatestToast());

		phone.tap(R.id.ordain_repair_rl_gas);
		phone.tapRow(R.id.gas_company_list_listview, 0);
		phone.tap(R.id.ordain_repair_btn_ordain);
		assertEquals("请输入问题内容！", ShadowToast.getTextOfLatestToast());

		Camera.CameraInfo back = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, back);
		FlowLayout photos = (FlowLayout) phone.find(R.id.ordain_repair_ll_content);
		// The last child of the photo row opens the source choice: option 0 starts RecordVedioAct,
		// option 1 the gallery.
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		((LinearLayout) phone.find(R.id.lLayout_content)).getChildAt(0).performClick();
		phone.settle();
		RecordVedioAct camera = phone.top(RecordVedioAct.class);
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera_preview);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		phone.tap(R.id.btn_start_recording);
		// the camera (a device) delivers the photo it took
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(48, 64, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
		camera.onPictureTaken(jpeg.toByteArray(), null);
		phone.settle();
		phone.top(OrdainRepairAct.class);
		// One added picture brings the row to 2 children.
		assertEquals(2, photos.getChildCount());
		// a picture that the phone holds, handed back by its gallery as a media store Uri
		java.io.File picture = new java.io.File(phone.app.getCacheDir(), "gallery.jpg");
		// The same JPEG bytes are written to the cache, to be handed back as the gallery file.
		java.nio.file.Files.write(picture.toPath(), jpeg.toByteArray());
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		((LinearLayout) phone.find(R.id.lLayout_content)).getChildAt(1).performClick();
		phone.settle();
		// The gallery's answer is given as RESULT_OK with a media store Uri, and the row grows to
		// 3 children.
		phone.answerExternal(android.app.Activity.RESULT_OK, new android.content.Intent().setData(phone.galleryPicture(picture)));
		assertEquals(3, photos.getChildCount());

		phone.type(R.id.latent_add_et_desc, "热水器漏水");
		phone.tap(R.id.ordain_repair_btn_ordain);
		// Five orders are seeded, so the sixth one, at index 5, is the new order.
		phone.waitFor(() -> phone.backend.array("orders").size() == 6);
		JSONObject order = (JSONObject) phone.backend.array("orders").get(5);
		assertEquals(1, order.getIntValue("orderStatus"));
		assertEquals("W01", order.getJSONObject("worker").getString("id"));
		assertEquals("杭州市西湖区文三路1号", order.getString("orderCustomerAddress"));
		// Two media: the camera photo and the gallery picture.
		assertEquals(2, order.getJSONArray("customerMedias").size());
		phone.waitFor(() -> !(phone.top() instanceof OrdainRepairAct));
	}
}
