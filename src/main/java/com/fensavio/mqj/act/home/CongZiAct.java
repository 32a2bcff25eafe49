/*
 * Gas fee top-up screen: the user picks one of four fixed amounts or types a custom one, picks a
 * payment method, and the charge button posts an order to one of two recharge endpoints. The reply
 * is handed to Alipay or WeChat, or for balance payment the screen closes right away. show packs
 * the launch data into extras, and processLogic reads them back, fills the header, attaches the
 * amount listeners and builds the payment-method list. mIndex and mPayType are shared state: the
 * tiles and the text field write mIndex, the method rows write mPayType, and addMoney reads both.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.MyApp;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.GasFeeInfo;
import com.fensavio.mqj.bean.PayType;
import com.fensavio.mqj.bean.StringResult;
import com.fensavio.mqj.bean.WXResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.pay.zfb.Alipay;
import com.fensavio.mqj.libs.pay.zfb.PayResult;
import com.fensavio.mqj.receiver.FinishActReceiver;

import java.util.ArrayList;
import java.util.HashMap;

/**气费充值*/
public class CongZiAct extends BaseAct{
	
	@Bind(R.id.cz_tv_1)TextView tv_1;
	@Bind(R.id.cz_tv_2)TextView tv_2;
	@Bind(R.id.cz_tv_3)TextView tv_3;
	@Bind(R.id.cz_tv_4)TextView tv_4;
	@Bind(R.id.cz_tv_no_text)TextView tv_no_text;
	@Bind(R.id.cz_tv_no_value)TextView tv_no_value;
	@Bind(R.id.cz_tv_cz)TextView cz_tv_cz;
	@Bind(R.id.cz_et_money)EditText et_money;
	
	@Bind(R.id.cz_ll_pay_type_content)LinearLayout ll_pay_type_content;
	@Bind(R.id.cz_ll_add_bank)LinearLayout ll_add_bank;
	@Bind(R.id.cz_rl_add_bank_panel)RelativeLayout rl_bank_panel;

	/**
	 * Payment-method rows in display order; addPayTypes redraws the list from these rows and their
	 * checked flags.
	 */
	public ArrayList<PayType> mTypes = new ArrayList<>();
	
	/**
	 * Launch type read from the int extra: TYPE_NORMAL charges the meter account in mGasFeeInfo,
	 * and any other value charges the logged-in user's account (the phone is shown).
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_ACCOUNT = 2;

	//选中的固定金额序号(1~4)，-1为自定义金额
	private int mIndex = 1;
	private int mType = TYPE_NORMAL;
	/**
	 * Sent as payway. loadDatas overwrites it with the checked row, so "wxpay" remains only if no
	 * row is checked.
	 */
	public String mPayType = "wxpay";
	
	/**气费订单信息*/
	private GasFeeInfo mGasFeeInfo;

	/**
	 * With no preset amount the first fixed tile (mIndex 1) stays selected.
	 */
	public static void show(Context context,GasFeeInfo info,int type){
		show(context, info, type, null);
	}

	/**money：预填的充值金额，为空时不填*/
	public static void show(Context context,GasFeeInfo info,int type,String money){
		Intent i = new Intent(context, CongZiAct.class);
		// The keys obj_one, int_one and str_one are read back in processLogic. For TYPE_NORMAL,
		// info must be non-null because loadDatas and addMoney read its fields.
		i.putExtra("obj_one", info);
		i.putExtra("int_one", type);
		i.putExtra("str_one", money);
		context.startActivity(i);
	}
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.cong_zi_act);
		// Binding right after setContentView fills the @Bind fields that processLogic uses.
		ButterKnife.bind(this);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft,mTVTopTitle);
	}
	
	private FinishActReceiver mFinishActReceiver;
	
	@Override
	protected void processLogic() {
		setTopTitle("充值");
		// initRsView runs before the preset amount is written, so its text watcher sees that text.
		// For example, str_one "50" makes afterTextChanged call clearAll, mIndex becomes -1, and
		// addMoney charges 50 instead of the default 100 tile.
		initRsView();
		mType = getIntent().getIntExtra("int_one", TYPE_NORMAL);
		mGasFeeInfo = (GasFeeInfo) getIntent().getSerializableExtra("obj_one");
		if (mType == TYPE_NORMAL) {//户号
			tv_no_text.setText("充值户号");
			tv_no_value.setText(mGasFeeInfo != null ? mGasFeeInfo.accountNo : "");
		}else{//帐号
			tv_no_text.setText("充值账号");
			tv_no_value.setText(MyApp.mUser.phone);
		}
		
		// Tags 1 to 4 are what mListener copies into mIndex and what addMoney maps to 100 to 400.
		tv_1.setTag(1);tv_2.setTag(2);tv_3.setTag(3);tv_4.setTag(4);
		
		tv_1.setOnClickListener(mListener);tv_2.setOnClickListener(mListener);
		tv_3.setOnClickListener(mListener);tv_4.setOnClickListener(mListener);
		String money = getIntent().getStringExtra("str_one");
		if (!TextUtils.isEmpty(money)) {
			et_money.setText(money);
		}
		loadDatas();
		
		//注册微信支付成功广播
		mFinishActReceiver = new FinishActReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("XF_FINISH_ACTIVITY_WX_CONG_ZI");
		// Registered here and unregistered in onDestroy. The WeChat path in this class never calls
		// finishWithOutAnim, unlike the Alipay and balance paths.
		registerReceiver(mFinishActReceiver, filter);
		
		// The bank panel starts hidden, and nothing in this class shows it again.
		rl_bank_panel.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// Only the top-left back area is handled; the keyboard is hidden before finishing.
		if (v.getId() == R.id.top_rl_left) {
			hideSoftInput(et_money);finishWithOutAnim();
		}
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			// Order matters. clearAll resets every tile and sets mIndex to -1, and clearing the
			// text fires afterTextChanged with an empty string, which does not call clearAll. Only
			// then is the tapped tile's tag stored and the tile highlighted.
			clearAll();et_money.setText("");
			mIndex = (Integer) v.getTag();
			tv.setBackgroundResource(R.drawable.icon_gas_cz_bg_2);tv.setTextColor(Color.WHITE);
		}
	};
	
	/**
	 * Puts all four tiles back to the unselected look and marks the amount as custom (-1), so
	 * addMoney falls back to the text field.
	 */
	private void clearAll() {
		mIndex = -1;
		tv_1.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
		tv_2.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
		tv_3.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
		tv_4.setBackgroundResource(R.drawable.icon_gas_cz_bg_1);
		tv_1.setTextColor(getResources().getColor(R.color.text_color_black));
		tv_2.setTextColor(getResources().getColor(R.color.text_color_black));
		tv_3.setTextColor(getResources().getColor(R.color.text_color_black));
		tv_4.setTextColor(getResources().getColor(R.color.text_color_black));
	}
	
	private void initRsView() {
		// Tapping the field once it has focus deselects the tiles even before anything is typed.
		et_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAll();
			}
		});
		//输入金额即取消固定金额(首次点击输入框只获得焦点，不触发点击)
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only non-empty text clears the tiles, so emptying the field from mListener keeps
				// the tile just chosen.
				if (s.length() > 0) clearAll();
			}
		});
	}
	
	@OnClick({R.id.cz_tv_cz,R.id.cz_ll_add_bank})
	public void clickView(View view){
		switch (view.getId()) {
			case R.id.cz_tv_cz:	addMoney();break;
			case R.id.cz_ll_add_bank:BankAddAct.show(this);break;
		}
	}
	
	
	private void addMoney(){
		double money = -1;
		// A tile index maps to a fixed amount; -1 or any other index leaves money at -1 so the
		// typed text is used instead.
		switch (mIndex) {
			case 1:money = 100;break;
			case 2:money = 200;break;
			case 3:money = 300;break;
			case 4:money = 400;break;
			case -1:break;
		}
		if (money < 0) {
			// Example: "12.5" gives 12.5, "abc" throws and resets to -1, and an empty field stays
			// at -1. Both -1 and 0 then reach the toast below.
			String user_input_ms = et_money.getText().toString().trim();
			if (!TextUtils.isEmpty(user_input_ms)) {
				try {
					money = Double.parseDouble(user_input_ms);
				} catch (NumberFormatException e) {
					money = -1;
				}
			}
		}
		if (money <= 0) {
			toast("充值金额不能小于1元");return;
		}
		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		// TYPE_NORMAL adds the supplier and meter account to the request; the account endpoint
		// gets only payway and amount.
		if (mType == TYPE_NORMAL) {//充值户号
			url = "http://app.example:8080/pay-api/api/pay/meter/money/recharge";
			params.put("supplierId", mGasFeeInfo.supplierId);
			params.put("accountNo", mGasFeeInfo.accountNo);
		}else{
			url = "http://app.example:8080/pay-api/api/pay/account/recharge";
		}
		params.put("payway", mPayType);
		// String.valueOf on a double keeps a fraction part, so the 200 tile is sent as "200.0".
		params.put("amount", String.valueOf(money));
		// Each payway parses a different reply: Alipay needs an order string in body, WeChat needs
		// a nested appPayReqData, and balance only needs the success callback to close the screen.
		// Any other mPayType value sends no request.
		if (mPayType.equals("alipay")) {
			OkHttpHelper.getInstance().post(url, params, new LoadingCallback<StringResult>(this, null) {
				@Override
				public void success(StringResult result) {
					String temp = result.body;
					if (!TextUtils.isEmpty(temp)) {
						// The handler passed here is mAlipayHandler, which reads SDK_PAY_FLAG
						// messages below.
						Alipay alipay = new Alipay(CongZiAct.this, temp, mAlipayHandler);
						alipay.pay();
					}
				}});
		}else if (mPayType.equals("wxpay")) {
			OkHttpHelper.getInstance().post(url, params, new LoadingCallback<WXResult>(this, null) {
				@Override
				public void success(WXResult result) {
					// If any level of the reply is missing, the payment is skipped without a
					// message.
					if (result != null && result.body != null && result.body.appPayReqData != null) {
						doWXPay(result.body.appPayReqData);
					}
				}});
		}else if (mPayType.equals("yue")) {
			OkHttpHelper.getInstance().post(url, params, new LoadingCallback<StringResult>(this, null) {
				@Override
				public void success(StringResult result) {
					toast("充值成功！");hideSoftInput(et_money);finishWithOutAnim();
				}});
		}
	}
	
	public void doWXPay(WXResult.WXInfo.WXBean result){
		// The appid from the server reply is used both to create the API and inside the request.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, result.appid, false);
		//微信支持支付的最低API版本
		if (msgApi.getWXAppSupportAPI() >= 570425345) {
			try {
				PayReq request = new PayReq();
				request.appId = result.appid;
				request.partnerId = result.partnerid;
				request.prepayId= result.prepayid;
				request.nonceStr= result.noncestr;
				request.timeStamp= result.timestamp;
				request.sign= result.sign;
				request.packageValue = "Sign=WXPay";
				request.extData = "app data";
				msgApi.sendReq(request);
			} catch (Exception e) {
				// Errors while building or sending the request are logged and shown as a toast,
				// and the screen stays open.
				Log.e("PAY_GET", "异常："+e.getMessage());
				Toast.makeText(this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			toast("未安装微信或微信版本过低！");
		}
	}
	
	private void loadDatas(){
		if (mType == TYPE_NORMAL) {
			// The two supplier flags choose the list, and every meter case offers balance. For
			// example, wxpay "0" and alipay "1" gives Alipay (checked) and then balance. Flag
			// values other than "1" or "0" add no rows at all.
			if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1")
					&& mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
				mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "微信支付", true));
				mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "支付宝支付", false));
				mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
			}else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("1") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
				mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "微信支付", true));
				mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
			}else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("1")) {
				mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "支付宝支付", true));
				mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", false));
			}else if (mGasFeeInfo.supplier.wxpayUseState.equalsIgnoreCase("0") && mGasFeeInfo.supplier.alipayUseState.equalsIgnoreCase("0")) {
				mTypes.add(new PayType(R.drawable.icon_cz_ye, "yue", "余额支付", true));
			}
		}else{
			// Account top-ups offer WeChat and Alipay but not balance.
			mTypes.add(new PayType(R.drawable.icon_cz_wx, "wxpay", "微信支付", true));
			mTypes.add(new PayType(R.drawable.icon_cz_zfb, "alipay", "支付宝支付", false));
		}
		// 默认支付方式与选中项保持一致
		for (PayType type : mTypes) {
			if (type.checked) {
				mPayType = type.type;
			}
		}
		addPayTypes();
	}
	
	/**先移除所有，再添加所有*/
	public void addPayTypes(){
		// Clearing first stops repeated calls from stacking duplicate rows; each call rebuilds
		// every row and its divider from mTypes.
		ll_pay_type_content.removeAllViews();
		View view; ImageView icon;TextView tv_name;ImageView iv_gou;
		for (PayType payType : mTypes) {
			view = View.inflate(this, R.layout.cong_zi_type_item, null);
			
			icon = (ImageView) view.findViewById(R.id.cz_type_item_iv_icon);
			tv_name = (TextView) view.findViewById(R.id.cz_type_item_tv_name);
			iv_gou = (ImageView) view.findViewById(R.id.cz_type_item_iv_gou);
			
			icon.setImageResource(payType.resId);
			tv_name.setText(payType.name);
			iv_gou.setImageResource(payType.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
			
			// Rows are matched by display name, so two PayType entries with the same name would
			// both become checked on a tap.
			view.setTag(payType.name);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					for (PayType payType : mTypes) {
						if (tag.equals(payType.name)) {
							payType.checked = true;
							mPayType = payType.type;
						}else{
							payType.checked = false;
						}
					}
					// Redrawing the whole list is how the check mark moves to the tapped row.
					addPayTypes();
				}
			});
			ll_pay_type_content.addView(view);
			ll_pay_type_content.addView(getLineView());
		}
	}
	
	//*****************************************支付宝支付****************************************
	
	@SuppressLint("HandlerLeak")
	public Handler mAlipayHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only SDK_PAY_FLAG messages are handled; other message codes are ignored.
				case Alipay.SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String)msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						toast("支付成功");hideSoftInput(et_money);finishWithOutAnim();
					} else {
						// Status "8000" also closes the screen, with a pending message. Any other
						// status shows failure and leaves the screen open for another try.
						if (TextUtils.equals(resultStatus, "8000")) {
							toast("支付结果确认中");hideSoftInput(et_money);finishWithOutAnim();
						} else {
							toast("支付失败");
						}
					}
				break;
			}
		};
	};
	
	@Override
	public void hideSoftInput(final View v) {
		// Posting puts off hiding the keyboard until the current message on this thread's looper
		// has finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideSoftInput(et_money);
		// Pairs with the registration in processLogic, so that method must have run.
		unregisterReceiver(mFinishActReceiver);
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
	
}
