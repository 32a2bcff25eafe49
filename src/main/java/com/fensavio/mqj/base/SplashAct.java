/*
 * Startup screen that chooses between auto-login and the login page. It reads the single stored
 * UserInfo, and only a record with both phone and password leads to login. login needs the device
 * id; while that id is empty, loginHandler retries every 500 ms and gives up after eleven retries.
 * On success the stored user is replaced by the server's user object, keeping the local password,
 * and MainAct opens after 500 ms. On failure the stored user is deleted unless the error code is
 * "EE000", and the login page opens.
 */
package com.fensavio.mqj.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fensavio.mqj.R;
import com.fensavio.mqj.bean.LoginResult;
import com.fensavio.mqj.bean.UserInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class SplashAct extends Activity {
	public static void show(Context ctx) {
		ctx.startActivity(new Intent(ctx, SplashAct.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_act);
		processLogic();
	}
	
	protected void processLogic() {
		// executeSingle gives the first stored row, or null when the table is empty.
		MyApp.mUser = new Select().from(UserInfo.class).executeSingle();
		if (MyApp.mUser != null && !TextUtils.isEmpty(MyApp.mUser.phone) && !TextUtils.isEmpty(MyApp.mUser.password)) {
			login();
		} else {
			toLoginPage();
		}
	}
	
	private void login() {
		// 获取deviceId
		String deviceId = ((TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		// No device id yet: retry through loginHandler in 500 ms instead of posting.
		if (TextUtils.isEmpty(deviceId)) {
			loginHandler.sendEmptyMessageDelayed(0, 500);
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		// The request carries only the device id as clientId.
		params.put("clientId", deviceId);
		System.out.println("deviceId=" + deviceId);
		OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/login", params,
				new LoadingCallback<LoginResult>(this, false, null) {
			@Override
			public void fail(String errCode, String errMsg, Exception e) {
				super.fail(errCode, errMsg, e);
				// "EE000" keeps the saved credentials for the next launch; any other error code
				// clears them.
				if (!errCode.equals("EE000")) {
					new Delete().from(UserInfo.class).execute();
				}
				toLoginPage();
			}

			@Override
			public void success(LoginResult data) {
				if (data.body != null && data.body.userObject != null) {
					// The server's user object replaces the stored row, so the saved password is
					// copied onto it before saving.
					String pwd = MyApp.mUser.password;
					new Delete().from(UserInfo.class).execute();
					MyApp.mUser = data.body.userObject;
					MyApp.mUser.password = pwd;
					MyApp.mUser.save();
				}

				// 成功去主页
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Reached 500 ms after any successful response, even one without a user
						// object.
						MainAct.show(SplashAct.this);
						finish();
					}
				} .sendEmptyMessageDelayed(0, 500);
			}
		});
	}

	public void toLoginPage() {
		// Finishing removes the splash screen from the back stack.
		LoginAct.show(SplashAct.this);
		finish();
	}

	////////////////////////// 推送相关 /////////////////////
	
	int mCount = 0;
	/**
	 * The first call to login plus retries with mCount from 0 to 10 gives twelve attempts. The
	 * next message, with mCount at 11, shows the toast and opens the login page.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("登录次数：" + mCount);
			if (mCount > 10) {
				Toast.makeText(SplashAct.this, "推送注册失败！", Toast.LENGTH_SHORT).show();
				toLoginPage();
			} else {
				mCount++;
				login();
			}
		};
	};
}
