/*
 * Registration screen: it checks the entered phone number, asks the server to send a verification
 * code and counts down sixty seconds before another request is allowed. It can also scan an ID
 * card into mIDInfo, then post the registration with the password passed through AESUtil.md5. The
 * countdown runs on a worker thread that changes the shared field time and sends each value to
 * btnCodeTextHandler, which updates the button on the main thread. The recognition engine is
 * started in processLogic, handed to the scanner activity and released in onDestroy. A successful
 * registration returns the phone number to the activity that opened this one.
 */
package com.fensavio.mqj.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.WebPageAct;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.IDentityInfo;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.utils.AESUtil;
import com.ui.card.TRCardScan;

import java.util.HashMap;

// 注册
@SuppressLint("HandlerLeak")
public class RegAct extends BaseAct {
	/**
	 * Request code for the card scanner. It differs from REQUEST_CODE (100), which callers of show
	 * use.
	 */
	public int RESULT_GET_CARD_OK = 2;

	/**
	 * Started in processLogic, passed to TRCardScan as the "engine" extra and cleared in
	 * onDestroy.
	 */
	private TRECAPIImpl engineDemo = new TRECAPIImpl();
	/**
	 * Stays null until a scan returns card info; doReg then sends empty ID fields.
	 */
	private IDentityInfo mIDInfo = null;

	/**
	 * Agreement checkbox state, toggled by ll_xy; it also enables or disables btn_ok.
	 */
	boolean isChecked = true;

	/**
	 * Seconds left in the countdown. The worker thread writes it and the handler reads it; it is
	 * reset to 60 after each successful code request.
	 */
	int time = 60;

	@Bind(R.id.reg_et_phone) EditText et_phone;
	@Bind(R.id.reg_et_code) EditText et_code;
	@Bind(R.id.reg_et_pwd1) EditText et_pwd1;
	@Bind(R.id.reg_et_pwd2) EditText et_pwd2;

	@Bind(R.id.reg_tv_getCode) TextView tv_getCode;
	@Bind(R.id.reg_ll_xy) LinearLayout ll_xy;
	@Bind(R.id.reg_iv_gou) ImageView iv_gou;
	@Bind(R.id.reg_iv_id) ImageView iv_id;
	@Bind(R.id.reg_iv_camera) ImageView iv_camera;
	@Bind(R.id.reg_btn_ok) TextView btn_ok;
	@Bind(R.id.reg_tv_xy) TextView tv_xy;

	/**
	 * Runs on the main thread. msg.what is the remaining count, but the text shows the field time.
	 * From 60 the first tick gives 59 and "59s", and the last message is 0, which restores "重新获取"
	 * and makes the button clickable again.
	 */
	public Handler btnCodeTextHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				tv_getCode.setText(time + "s");
				tv_getCode.setTextColor(Color.GRAY);
			} else {
				tv_getCode.setText("重新获取");
				tv_getCode.setTextColor(Color.parseColor("#00a0e9"));
				tv_getCode.setEnabled(true);
				tv_getCode.setClickable(true);
			}
		}
	};

	/**
	 * Callers receive RESULT_OK with a "phone" extra under this code.
	 */
	public static final int REQUEST_CODE = 100;

	public static void show(Activity act) {
		Intent intent = new Intent(act, RegAct.class);
		act.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.reg_act);
		ButterKnife.bind(this);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("注册");

		// 识别引擎启动
		TStatus ret = engineDemo.TR_StartUP();
		// Only a timeout or a failure shows a toast; any other status carries on silently.
		if (ret == TStatus.TR_TIME_OUT) {
			Toast.makeText(getBaseContext(), "引擎过期", Toast.LENGTH_SHORT).show();
		} else if (ret == TStatus.TR_FAIL) {
			Toast.makeText(getBaseContext(), "引擎初始化失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// 识别引擎停止
		engineDemo.TR_ClearUP();

		// The engine is released before the base class tears down the activity.
		super.onDestroy();
	}

	@OnClick({ R.id.reg_tv_getCode, R.id.reg_ll_xy, R.id.reg_tv_xy, R.id.reg_iv_camera, R.id.reg_btn_ok })
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.reg_tv_getCode:
			getCode();
			break;
		case R.id.reg_ll_xy:
			// Unchecking disables btn_ok, so clicking it cannot reach doReg until the box is
			// checked again.
			isChecked = !isChecked;
			iv_gou.setImageResource(isChecked ? R.drawable.icon_bill_gou_2 : R.drawable.icon_bill_gou_1);
			btn_ok.setEnabled(isChecked);
			btn_ok.setFocusable(isChecked);
			break;
		case R.id.reg_tv_xy:
			WebPageAct.show(this, WebPageAct.TYPE_REG);
			break;
		case R.id.reg_iv_camera: // 扫描
			// These are static settings on TRCardScan, so they stay in force for later scans as
			// well.
			TRCardScan.isOpenProgress = true;
			TRCardScan.SetEngineType(TengineID.TIDCARD2);
			TRCardScan.ShowCopyRightTxt = "样例软件集团"; // 此处增加公司版权信息
			Intent intent = new Intent(RegAct.this, TRCardScan.class);
			intent.putExtra("engine", engineDemo);
			startActivityForResult(intent, RESULT_GET_CARD_OK);
			break;
		case R.id.reg_btn_ok:
			doReg();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scanner's request code is handled, and resultCode is not checked. A null intent
		// or a missing "cardinfo" extra leaves mIDInfo unchanged.
		if (requestCode == RESULT_GET_CARD_OK && data != null) { // 获取身份证信息
			CardInfo cardInfo = (CardInfo) data.getSerializableExtra("cardinfo");

			if (cardInfo != null) {
				mIDInfo = new IDentityInfo();
				mIDInfo.name = cardInfo.getFieldString(TFieldID.NAME);
				mIDInfo.sex = cardInfo.getFieldString(TFieldID.SEX);
				mIDInfo.nation = cardInfo.getFieldString(TFieldID.FOLK);
				mIDInfo.birthday = cardInfo.getFieldString(TFieldID.BIRTHDAY);
				mIDInfo.address = cardInfo.getFieldString(TFieldID.ADDRESS);
				// The card's NUM field becomes the idcard value that doReg sends.
				mIDInfo.id = cardInfo.getFieldString(TFieldID.NUM);

				Log.i("ID信息: ", mIDInfo.toString());
			}
		}
	}

	public void getCode() {
		final String phone = et_phone.getText().toString().trim();
		// Only the first character and the length are checked. For example, "13800000000" passes,
		// while "23800000000" and the ten-character "1380000000" are rejected.
		if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() != 11) {
			toast("请输入正确的手机号！");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/api/public/getvccver", params,
				new LoadingCallback<BaseResult>(this, null) {
			@Override
			public void success(BaseResult data) {
				toast("验证码发送成功！");
				// The button stays disabled until the handler receives 0.
				tv_getCode.setEnabled(false);
				tv_getCode.setClickable(false);
				tv_getCode.setTextColor(Color.GRAY);
				// The count is reset before the thread starts, so each successful request counts
				// down from 60.
				time = 60;
				getCodeTime();
			}
		});
	}

	public void getCodeTime() {
		// Decrements time and posts the new value about once a second until it reaches 0. From 60
		// this sends 59 down to 0, which is 60 messages over about a minute.
		new Thread() {
			@Override
			public void run() {
				while (time > 0) {
					time--;
					btnCodeTextHandler.sendEmptyMessage(time);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only logged and the loop goes on with the next tick.
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	public void doReg() {
		// Each check stops at the first empty field, focusing it, in this order: phone, code,
		// password, then confirmation. The phone format is not checked again here.
		final String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			toast("请输入手机号码！");
			et_phone.requestFocus();
			return;
		}

		final String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			toast("请输入验证码！");
			et_code.requestFocus();
			return;
		}

		String pwd_one = et_pwd1.getText().toString().trim();
		if (TextUtils.isEmpty(pwd_one)) {
			toast("请输入密码！");
			et_pwd1.requestFocus();
			return;
		}

		String pwd_two = et_pwd2.getText().toString().trim();
		if (TextUtils.isEmpty(pwd_two)) {
			toast("请输入确认密码！");
			et_pwd2.requestFocus();
			return;
		}

		// The comparison uses the trimmed values, so "abc " and "abc" count as matching.
		if (!pwd_one.equals(pwd_two)) {
			toast("两次密码输入不一致！");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("verCode", code);
		params.put("phone", phone);
		// Only the value from AESUtil.md5 is sent; pwd_two serves only for the comparison above.
		params.put("password", AESUtil.md5(pwd_one));
		// Without a scan, all three ID fields are sent as empty strings.
		params.put("idcard", mIDInfo == null ? "" : mIDInfo.id);
		params.put("idcardName", mIDInfo == null ? "" : mIDInfo.name);
		params.put("idcardAddress", mIDInfo == null ? "" : mIDInfo.address);
		OkHttpHelper.getInstance().post("http://app.vendor.example:8080/vendor-api/api/customer/regeister", params,
				new LoadingCallback<BaseResult>(this, null) {
			@Override
			public void success(BaseResult data) {
				toast("注册成功！");
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				// The phone number goes back to the activity that started this one with
				// REQUEST_CODE.
				setResult(RESULT_OK, intent);
				finishWithOutAnim();
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
