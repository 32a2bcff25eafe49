/*
 * Robolectric tests of the "me" tab and the screens it opens: profile rows, head picture capture
 * and upload, name change, settings and password change. setUp logs in and selects tab 3 before
 * each test. The head picture flow runs through phone.external, the list of intents sent outside
 * the app, and each is answered in turn with answerExternal. Saved data is checked both in
 * phone.backend and in the local UserInfo table, read with an ActiveAndroid Select.
 */
package com.fensavio.mqj.act.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.AddressListAct;
import com.fensavio.mqj.base.LoginAct;
import com.fensavio.mqj.base.MainAct;
import com.fensavio.mqj.bean.UserInfo;
import com.fensavio.mqj.utils.AESUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		MainAct main = (MainAct) phone.launchLoggedIn("13800000001", "123456");
		main.selectTab(3);
		phone.settle();
	}

	@Test
	public void meTabShowsTheUserAndOpensItsRows() {
		String screen = phone.screen();
		// The tab shows the seeded user's name and phone number.
		assertTrue(screen, screen.contains("张三") && screen.contains("13800000001"));
		phone.tap(R.id.me_rl_login);
		phone.top(MyInfoAct.class);
		phone.tap(R.id.top_rl_left);
		phone.tap(R.id.me_rl_sc);
		phone.top(MyCollectListAct.class);
		phone.tap(R.id.top_rl_left);
		phone.tap(R.id.me_rl_address);
		phone.top(AddressListAct.class);
		assertTrue(phone.screen().contains("杭州市西湖区文三路1号"));
		phone.tap(R.id.top_rl_left);
		phone.tap(R.id.me_rl_setting);
		phone.top(SettingAct.class);
	}

	@Test
	public void headPictureIsTakenCroppedAndUploaded() {
		phone.tap(R.id.me_rl_login);
		phone.tap(R.id.my_info_rl_modifyIcon);
		((LinearLayout) phone.find(R.id.lLayout_content)).getChildAt(0).performClick();
		phone.settle();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.external.get(phone.external.size() - 1).getAction());
		// A camera result of OK with no data must lead to a crop request.
		phone.answerExternal(Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", phone.external.get(phone.external.size() - 1).getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop answer carries a 150×150 bitmap in "data"; after the upload the user's headPic
		// must name a stored upload.
		phone.answerExternal(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("头像上传成功！", ShadowToast.getTextOfLatestToast());
		String head = phone.backend.findUser("13800000001").getString("headPic");
		assertNotNull(phone.backend.uploads.get(head));
	}

	@Test
	public void nameIsCheckedSavedAndShown() {
		phone.tap(R.id.me_rl_login);
		phone.tap(R.id.my_info_rl_modifyName);
		phone.top(ModifyNameAct.class);
		phone.type(R.id.modify_name_et_name, "");
		phone.tap(R.id.top_right_tv);
		// An empty name is refused with 请输入姓名！.
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.modify_name_et_name, "张小三");
		phone.tap(R.id.top_right_tv);
		phone.top(MyInfoAct.class);
		assertTrue(phone.screen().contains("张小三"));
		assertEquals("张小三", phone.backend.findUser("13800000001").getString("realname"));
		// The new name is also written to the single local UserInfo row.
		assertEquals("张小三", new Select().from(UserInfo.class).<UserInfo>executeSingle().realname);
		phone.tap(R.id.top_rl_left);
		// Back on the me tab, the new name is shown there too.
		assertTrue(phone.screen().contains("张小三"));
	}

	@Test
	public void settingsShowTheVersionAndCheckIt() {
		phone.tap(R.id.me_rl_setting);
		assertTrue(phone.screen().contains("V1.0"));
		phone.tap(R.id.setting_rl_update_version);
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
		phone.tap(R.id.setting_rl_modify_pwd);
		phone.top(ModifyPwdAct.class);
	}

	@Test
	public void passwordChecksThenChangeSendsBackToLogin() {
		phone.tap(R.id.me_rl_setting);
		phone.tap(R.id.setting_rl_modify_pwd);
		phone.tap(R.id.modify_pwd_tv_ok);
		// Checks run in order: old password empty, new password equal to the old one, then the two
		// new entries differing.
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.modify_pwd_et_old, "123456");
		phone.type(R.id.modify_pwd_et_new1, "123456");
		phone.tap(R.id.modify_pwd_tv_ok);
		assertEquals("新密码不能与旧密码一致", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.modify_pwd_et_new1, "654321");
		phone.type(R.id.modify_pwd_et_new2, "654320");
		phone.tap(R.id.modify_pwd_tv_ok);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.modify_pwd_et_new2, "654321");
		phone.tap(R.id.modify_pwd_tv_ok);
		phone.top(LoginAct.class);
		// A successful change logs out: LoginAct is on top and no local UserInfo row remains.
		assertNull(new Select().from(UserInfo.class).executeSingle());
		// The backend holds the md5 of the new password.
		assertEquals(AESUtil.md5("654321"), phone.backend.findUser("13800000001").getString("password"));

		phone.type(R.id.login_et_account, "13800000001");
		phone.type(R.id.login_et_pwd, "123456");
		phone.tap(R.id.login_tv_login);
		// The old password now fails and stays on LoginAct; the new one logs in.
		phone.top(LoginAct.class);
		phone.type(R.id.login_et_pwd, "654321");
		phone.tap(R.id.login_tv_login);
		phone.top(MainAct.class);
		// ModifyPwdAct must not remain in the activity stack.
		assertFalse(phone.activities().stream().anyMatch(a -> a instanceof ModifyPwdAct));
	}
}
