/*
 * Login screen. It checks that both fields are filled, stores the typed phone and the MD5 of the
 * password in MyApp.mUser before posting the login request, and on success replaces the locally
 * saved user with the server's user object before opening MainAct. The register link opens RegAct,
 * and a phone number returned from it is filled into the account field.
 */
package com.fensavio.mqj.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Delete;
import com.fensavio.mqj.R;
import com.fensavio.mqj.bean.LoginResult;
import com.fensavio.mqj.bean.UserInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.utils.AESUtil;

import java.util.HashMap;

// 登录
public class LoginAct extends BaseAct {

	private EditText et_account;
	private EditText et_pwd;

	/**
	 * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
	 * is added only in that case.
	 */
	public static void show(Context ctx) {
		Intent intent = new Intent(ctx, LoginAct.class);
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.login_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("登录");
		et_account = (EditText) findViewById(R.id.login_et_account);
		et_pwd = (EditText) findViewById(R.id.login_et_pwd);
		findViewById(R.id.login_tv_login).setOnClickListener(this);
		findViewById(R.id.login_tv_reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv_login:
			// The && short-circuits, so the password field is checked only after the account check
			// returns true.
			if (checkEditText(et_account, "请输入手机号！") && checkEditText(et_pwd, "请输入密码！")) {
				login();
			}
			break;
		case R.id.login_tv_reg:
			RegAct.show(this);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void login() {
		// 账号和密码只通过请求头发送，请求前先设置当前用户
		MyApp.mUser = new UserInfo();
		MyApp.mUser.phone = et_account.getText().toString().trim();
		MyApp.mUser.password = AESUtil.md5(et_pwd.getText().toString().trim());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientId", MyApp.DEVICE_ID);
		OkHttpHelper.getInstance().post(Config.URL_LOGIN, params, new LoadingCallback<LoginResult>(this, null) {
			@Override
			public void fail(String errCode, String errMsg, Exception e) {
				super.fail(errCode, errMsg, e);
				// A failed login leaves no half-built current user behind.
				MyApp.mUser = null;
			}

			@Override
			public void success(LoginResult data) {
				if (data.body != null && data.body.userObject != null) {
					// The hash is saved before mUser is replaced and then copied onto the server's
					// object, so the saved row carries it. All earlier UserInfo rows are deleted
					// first, which leaves a single stored user.
					String pwd = MyApp.mUser.password;
					new Delete().from(UserInfo.class).execute();
					MyApp.mUser = data.body.userObject;
					MyApp.mUser.password = pwd;
					MyApp.mUser.save();
				}
				// MainAct opens even when the body has no userObject. In that case mUser stays the
				// unsaved object built above.
				MainAct.show(LoginAct.this);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RegAct.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			et_account.setText(data.getStringExtra("phone"));
			setSelection(et_account);
		}
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
