/*
 * Cancels a repair order with a reason. The order id comes from the launching intent; tapping
 * confirm requires a non-empty reason, posts the id and the trimmed reason, and on success shows a
 * toast and closes.
 */
package com.fensavio.mqj.act.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

/**
 * 取消工单：填写原因后取消
 */
public class OrderCancelAct extends BaseAct {

	private EditText et_reason;
	private String mOrderId;

	public static void show(Context context, String orderId) {
		Intent intent = new Intent(context, OrderCancelAct.class);
		intent.putExtra(Config.PARAM_STR_ONE, orderId);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.order_cancel_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("取消订单");
		// Read under the same PARAM_STR_ONE key that show() uses.
		mOrderId = getIntent().getStringExtra(Config.PARAM_STR_ONE);
		et_reason = (EditText) findViewById(R.id.order_cancel_et);
		findViewById(R.id.order_cancel_tv_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.order_cancel_tv_sure) {
			super.onClick(v);
			return;
		}
		// Empty input stops the request here, so the server never gets an empty reason.
		if (!checkEditText(et_reason, "请输入取消原因！")) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", mOrderId);
		params.put("reason", et_reason.getText().toString().trim());
		OkHttpHelper.getInstance().post(Config.URL_ORDER_CANCEL, params, new LoadingCallback<BaseResult>(this, null) {
			@Override
			public void success(BaseResult result) {
				// Success only closes this screen; no event is posted, unlike the payment screen's
				// close-order-detail event.
				toast("订单已取消！");
				finishWithOutAnim();
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
