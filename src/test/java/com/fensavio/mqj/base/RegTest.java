/*
 * Exercises the registration screen reached from login: the phone check and countdown on the code
 * button, the agreement tick and page, the card-scan button, and the full form ending in a login
 * with the new account. setUp launches the app and taps the register link, so every test starts
 * with RegAct on top and MyApp.mUser cleared. The backend reached through phone keeps the codes it
 * sends per number, and tests read them back from there.
 */
package com.fensavio.mqj.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.WebPageAct;
import com.fensavio.mqj.utils.AESUtil;
import com.ui.card.TRCardScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class RegTest {

	private static final String NEW_PHONE = "13900000002";
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		MyApp.mUser = null;
		phone.launch();
		phone.tap(R.id.login_tv_reg);
		phone.top(RegAct.class);
	}

	@Test
	public void getCodeChecksThePhoneThenCountsDown() {
		// Ten digits starting with 2 are refused before any code is sent, so the backend's code
		// map gets no entry for this number.
		phone.type(R.id.reg_et_phone, "2390000000");
		phone.tap(R.id.reg_tv_getCode);
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		assertNull(phone.backend.codes.get("2390000000"));

		phone.type(R.id.reg_et_phone, NEW_PHONE);
		phone.tap(R.id.reg_tv_getCode);
		assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
		assertNotNull(phone.backend.codes.get(NEW_PHONE));
		TextView getCode = (TextView) phone.find(R.id.reg_tv_getCode);
		assertFalse(getCode.isEnabled());
		// After a successful send the button is disabled and its text becomes a countdown ending
		// in "s", which the test waits for.
		phone.waitFor(() -> getCode.getText().toString().endsWith("s"));
	}

	@Test
	public void agreementTickTogglesTheRegisterButton() {
		ImageView gou = (ImageView) phone.find(R.id.reg_iv_gou);
		// The tick starts set, so the first tap clears it, disables the register button and shows
		// icon_bill_gou_1, and the second tap restores both.
		phone.tap(R.id.reg_ll_xy);
		assertFalse(phone.find(R.id.reg_btn_ok).isEnabled());
		assertEquals(R.drawable.icon_bill_gou_1, shadowOf(gou.getDrawable()).getCreatedFromResId());
		phone.tap(R.id.reg_ll_xy);
		assertTrue(phone.find(R.id.reg_btn_ok).isEnabled());
		assertEquals(R.drawable.icon_bill_gou_2, shadowOf(gou.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void agreementPageIsServed() throws Exception {
		phone.tap(R.id.reg_tv_xy);
		WebPageAct page = phone.top(WebPageAct.class);
		String url = shadowOf((WebView) page.findViewById(R.id.web_page_webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/api/public/basic/props/REGP.html"));
		// Opens a real connection to the loaded URL, so this test needs the page to be reachable
		// and to contain the agreement title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户注册协议"));
		}
	}

	@Test
	public void expiredScanEngineReturnsNoCard() {
		// The expiry toast is already shown when RegAct opens, before any tap; tapping the camera
		// then leaves RegAct on top and starts no TRCardScan.
		assertEquals("引擎过期", ShadowToast.getTextOfLatestToast());
		phone.tap(R.id.reg_iv_camera);
		phone.top(RegAct.class);
		assertTrue(phone.activities().stream().noneMatch(a -> a instanceof TRCardScan));
	}

	@Test
	public void registerChecksTheFormThenReturnsThePhoneToLogin() {
		// Each tap stops at the first missing or wrong field, in the order phone, code, password,
		// confirmation, then matching passwords.
		phone.tap(R.id.reg_btn_ok);
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.reg_et_phone, NEW_PHONE);
		phone.tap(R.id.reg_btn_ok);
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.reg_et_code, "000000");
		phone.tap(R.id.reg_btn_ok);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.reg_et_pwd1, "abc123");
		phone.tap(R.id.reg_btn_ok);
		assertEquals("请输入确认密码！", ShadowToast.getTextOfLatestToast());
		phone.type(R.id.reg_et_pwd2, "abc124");
		phone.tap(R.id.reg_btn_ok);
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());

		phone.type(R.id.reg_et_pwd2, "abc123");
		// "000000" only filled the field; the real code is requested here and read from the
		// backend's map for NEW_PHONE.
		phone.tap(R.id.reg_tv_getCode);
		phone.type(R.id.reg_et_code, phone.backend.codes.get(NEW_PHONE));
		phone.tap(R.id.reg_btn_ok);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		JSONObject user = phone.backend.findUser(NEW_PHONE);
		assertEquals(AESUtil.md5("abc123"), user.getString("password"));

		// After success the app returns to LoginAct with the new number already in the account
		// field, and the new password logs in.
		phone.top(LoginAct.class);
		assertEquals(NEW_PHONE, ((EditText) phone.find(R.id.login_et_account)).getText().toString());
		phone.type(R.id.login_et_pwd, "abc123");
		phone.tap(R.id.login_tv_login);
		phone.top(MainAct.class);
	}
}
