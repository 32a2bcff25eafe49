/*
 * Drives the login screen through a Phone object and checks both the toasts it shows and the
 * UserInfo row kept in the local ActiveAndroid table. setUp clears MyApp.mUser before each test so
 * no logged-in user carries over. saveUser seeds a stored row whose password is the md5 of the
 * given text, which lets the startup tests choose between an automatic login that succeeds and one
 * that is refused.
 */
package com.fensavio.mqj.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.query.Select;
import com.fensavio.mqj.R;
import com.fensavio.mqj.bean.UserInfo;
import com.fensavio.mqj.utils.AESUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		MyApp.mUser = null;
	}

	/**
	 * Returns the single stored UserInfo row, or null when the table holds none.
	 */
	private static UserInfo saved() {
		return new Select().from(UserInfo.class).executeSingle();
	}

	private void saveUser(String password) {
		UserInfo user = new UserInfo();
		user.phone = "13800000001";
		user.password = AESUtil.md5(password);
		user.save();
	}

	@Test
	public void startWithoutSavedUserOpensLogin() {
		phone.launch();
		phone.top(LoginAct.class);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenLogsIn() {
		phone.launch();
		phone.tap(R.id.login_tv_login);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.login_et_account, "13800000001");
		phone.tap(R.id.login_tv_login);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

		phone.type(R.id.login_et_pwd, "wrong");
		phone.tap(R.id.login_tv_login);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		phone.top(LoginAct.class);
		// A refused password must leave nothing stored, so a later launch would still open the
		// login screen.
		assertNull(saved());

		phone.type(R.id.login_et_pwd, "123456");
		phone.tap(R.id.login_tv_login);
		phone.top(MainAct.class);
		UserInfo user = saved();
		assertEquals("13800000001", user.phone);
		assertEquals(AESUtil.md5("123456"), user.password);
		assertEquals("张三", user.realname);
	}

	@Test
	public void startWithSavedUserLogsInByItself() {
		saveUser("123456");
		phone.launch();
		phone.top(MainAct.class);
		assertEquals("张三", MyApp.mUser.realname);
		assertEquals(AESUtil.md5("123456"), saved().password);
	}

	@Test
	public void refusedAutoLoginDeletesSavedUser() {
		// The stored hash no longer matches "123456", so the automatic login at launch is refused;
		// the app is expected to return to LoginAct and delete the stale row.
		saveUser("changed elsewhere");
		phone.launch();
		phone.top(LoginAct.class);
		assertNull(saved());
	}
}
