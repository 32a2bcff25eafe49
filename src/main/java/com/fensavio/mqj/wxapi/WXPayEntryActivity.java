/*
 * Receives the WeChat SDK's reply after a payment request: each launching intent goes to
 * handleIntent, which calls onResp, and onResp shows the outcome and closes this activity. Success
 * is routed by whichever activity BaseAct.mCurrentAct holds: one of the three payment screens gets
 * a closing broadcast, any other leaves the shared flag set instead.
 */
package com.fensavio.mqj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fensavio.mqj.act.home.CongZiAct;
import com.fensavio.mqj.act.home.PayAct;
import com.fensavio.mqj.act.home.PayTwoAct;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：成功时置Config.isWXPay(卡片页返回后据此写卡)，
 * * 充值页、缴费页和工单付款页由XF_FINISH_ACTIVITY_WX_CONG_ZI广播关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest reply when this
		// instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Replies of any other type show nothing; the activity still finishes below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Any non-zero code, whatever its kind, is reported as a failed payment.
			if (resp.errCode == 0) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				// The flag stays unset whenever one of these three screens is current, since the
				// broadcast is sent instead.
				if (BaseAct.mCurrentAct instanceof CongZiAct || BaseAct.mCurrentAct instanceof PayAct
						|| BaseAct.mCurrentAct instanceof PayTwoAct) {
					sendBroadcast(new Intent("XF_FINISH_ACTIVITY_WX_CONG_ZI"));
				} else {
					Config.isWXPay = 1;
				}
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Finishing on every reply means this activity never stays open after one.
		finish();
	}
}
