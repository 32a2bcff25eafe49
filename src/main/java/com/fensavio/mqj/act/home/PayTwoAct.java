/*
 * Collects payment for a repair order by account balance, Alipay or WeChat. processLogic reads the
 * order id and amount from the launching intent, lists the three methods with balance preselected,
 * and registers a broadcast receiver that onDestroy removes. pay() posts order, method and amount
 * to one endpoint: for WeChat the reply holds prepay data handed to the WeChat SDK, for Alipay the
 * reply body is an order string passed to Alipay, whose result comes back through mAlipayHandler,
 * and balance needs nothing further. Balance success, Alipay status "9000" and the receiver's
 * broadcast all end in paid(), which posts the close-order-detail event and closes this screen.
 */
package com.fensavio.mqj.act.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.PayType;
import com.fensavio.mqj.bean.StringResult;
import com.fensavio.mqj.bean.WXResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.fensavio.mqj.libs.pay.zfb.Alipay;
import com.fensavio.mqj.libs.pay.zfb.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 维修工单付款：余额、支付宝或微信；付款成功后关闭工单详情(EVENT_STRING_CLOSE_ORDER_DETAIL)
 */
public class PayTwoAct extends BaseAct {

	/**
	 * Options in display order; addPayTypes draws each row's check icon from its checked flag, and
	 * at most one entry has it set after a tap.
	 */
	private final ArrayList<PayType> mTypes = new ArrayList<PayType>();
	/**
	 * Config pay type code sent as "payway"; the click handler sets it together with the checked
	 * flags so the two stay in step.
	 */
	private String mPayType;
	private String mOrderId;
	private String mTotalCost;
	private LinearLayout ll_pay_type_content;

	/** 微信支付成功(XF_FINISH_ACTIVITY_WX_CONG_ZI) */
	private final BroadcastReceiver mWXPaidReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing in the intent is inspected; any broadcast with the registered action is
			// treated as a completed payment.
			paid();
		}
	};

	/**
	 * The order id travels as PARAM_STR_ONE and the total cost as PARAM_STR_TWO; processLogic
	 * reads them back under the same keys.
	 */
	public static void show(Context context, String orderId, String totalCost) {
		Intent intent = new Intent(context, PayTwoAct.class);
		intent.putExtra(Config.PARAM_STR_ONE, orderId);
		intent.putExtra(Config.PARAM_STR_TWO, totalCost);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.pay_two_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("付款");
		mOrderId = getIntent().getStringExtra(Config.PARAM_STR_ONE);
		mTotalCost = getIntent().getStringExtra(Config.PARAM_STR_TWO);
		((TextView) findViewById(R.id.pay_tv_money)).setText("￥" + BaseUtil.getStringValueWithPoint(mTotalCost));
		// mTotalCost stays the raw string: it is only formatted for display, and pay() sends it
		// unchanged as "amount".
		ll_pay_type_content = (LinearLayout) findViewById(R.id.pay_pay_type_content);
		mTypes.add(new PayType(R.drawable.icon_cz_ye, Config.PAY_TYPE_YUE, "余额支付", true));
		mTypes.add(new PayType(R.drawable.icon_cz_zfb, Config.PAY_TYPE_ALIPAY, "支付宝支付", false));
		mTypes.add(new PayType(R.drawable.icon_cz_wx, Config.PAY_TYPE_WXPAY, "微信支付", false));
		// Matches the true flag on the balance entry, so a tap on pay without choosing a method
		// pays from the balance.
		mPayType = Config.PAY_TYPE_YUE;
		addPayTypes();
		findViewById(R.id.bill_query_tv_jiaoFei).setOnClickListener(this);
		// onDestroy unregisters this receiver, so the two calls must stay paired; Android throws
		// IllegalArgumentException when asked to unregister a receiver that was never registered.
		registerReceiver(mWXPaidReceiver, new IntentFilter("XF_FINISH_ACTIVITY_WX_CONG_ZI"));
	}

	/**
	 * Rebuilds every row from mTypes, each followed by a divider; a row tap calls this again to
	 * redraw the check icons.
	 */
	private void addPayTypes() {
		// Clearing first keeps each redraw from adding a second set of rows.
		ll_pay_type_content.removeAllViews();
		for (final PayType type : mTypes) {
			View view = View.inflate(this, R.layout.cong_zi_type_item, null);
			((ImageView) view.findViewById(R.id.cz_type_item_iv_icon)).setImageResource(type.resId);
			((TextView) view.findViewById(R.id.cz_type_item_tv_name)).setText(type.name);
			((ImageView) view.findViewById(R.id.cz_type_item_iv_gou))
					.setImageResource(type.checked ? R.drawable.icon_cz_gou_2 : R.drawable.icon_cz_gou_1);
			view.setTag(type.name);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (PayType t : mTypes) {
						// Reference comparison, so only the tapped entry ends up checked and all
						// the others are cleared.
						t.checked = t == type;
					}
					mPayType = type.type;
					addPayTypes();
				}
			});
			ll_pay_type_content.addView(view);
			ll_pay_type_content.addView(getLineView());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bill_query_tv_jiaoFei) {
			pay();
		} else {
			super.onClick(v);
		}
	}

	private void pay() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", mOrderId);
		params.put("payway", mPayType);
		params.put("amount", mTotalCost);
		// WeChat gets its own request because its reply parses as WXResult, while the other two
		// methods parse as StringResult.
		if (Config.PAY_TYPE_WXPAY.equals(mPayType)) {
			OkHttpHelper.getInstance().post(Config.URL_REPAIR_PAY, params, new LoadingCallback<WXResult>(this, null) {
				@Override
				public void success(WXResult result) {
					// If the body or its prepay data is missing, nothing happens and no message is
					// shown.
					if (result.body != null && result.body.appPayReqData != null) {
						doWXPay(result.body.appPayReqData);
					}
				}
			});
			return;
		}
		OkHttpHelper.getInstance().post(Config.URL_REPAIR_PAY, params, new LoadingCallback<StringResult>(this, null) {
			@Override
			public void success(StringResult result) {
				// For balance, a successful reply is taken as payment done and the body is
				// ignored.
				if (Config.PAY_TYPE_YUE.equals(mPayType)) {
					paid();
				} else if (!TextUtils.isEmpty(result.body)) {
					new Alipay(PayTwoAct.this, result.body, mAlipayHandler).pay();
				}
			}
		});
	}

	/**
	 * Runs for every successful payment: the event string goes on the default EventBus so the
	 * order detail screen can close, then this screen finishes.
	 */
	private void paid() {
		toast("支付成功");
		EventBus.getDefault().post(Config.EVENT_STRING_CLOSE_ORDER_DETAIL);
		finishWithOutAnim();
	}

	@SuppressLint("HandlerLeak")
	private final Handler mAlipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is expected to be the raw result string that Alipay delivers to this
			// handler.
			String status = new PayResult((String) msg.obj).getResultStatus();
			if ("9000".equals(status)) {
				paid();
			} else if ("8000".equals(status)) {
				toast("支付结果确认中");
				finishWithOutAnim();
			} else {
				toast("支付失败");
			}
		}
	};

	private void doWXPay(WXResult.WXInfo.WXBean bean) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, bean.appid, false);
		// Compares the API level the SDK reports with a fixed minimum; below it, a toast is shown
		// and no request is sent.
		if (api.getWXAppSupportAPI() < 570425345) {
			toast("未安装微信或微信版本过低！");
			return;
		}
		// Each signed field is copied as is from the server reply; packageValue and extData are
		// fixed strings.
		PayReq request = new PayReq();
		request.appId = bean.appid;
		request.partnerId = bean.partnerid;
		request.prepayId = bean.prepayid;
		request.nonceStr = bean.noncestr;
		request.timeStamp = bean.timestamp;
		request.sign = bean.sign;
		request.packageValue = "Sign=WXPay";
		request.extData = "app data";
		// The boolean returned by sendReq is ignored; completion reaches this class only through
		// the broadcast handled by mWXPaidReceiver.
		api.sendReq(request);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mWXPaidReceiver);
		super.onDestroy();
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
