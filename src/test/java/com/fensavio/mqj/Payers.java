package com.fensavio.mqj;

import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.fensavio.mqj.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Test-only payers for the Alipay and WeChat stand-ins: they pay, and tell the stand-in backend that
 * the trade is paid, as the real services notify the real backend.
 */
public final class Payers {

	public static void reset() {
		PayTask.payer = null;
		WXAPIFactory.installed = null;
	}

	/** Alipay pays every order (the trade number is the order string's out_trade_no). */
	public static void alipayPays() {
		PayTask.payer = orderInfo -> {
			String tradeNo = orderInfo.split("out_trade_no=\"")[1].split("\"")[0];
			notifyPaid(tradeNo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		};
	}

	/** WeChat is installed and pays every request, then calls the app's WXPayEntryActivity back. */
	public static void weChatPays(final Context context) {
		WXAPIFactory.installed = new IWXAPI() {
			@Override
			public int getWXAppSupportAPI() {
				return 570425345;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				notifyPaid(((PayReq) req).prepayId.substring(2));
				context.startActivity(new Intent(context, WXPayEntryActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(EXTRA_ERR_CODE, 0));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return WXAPIFactory.handleIntent(intent, handler);
			}
		};
	}

	private static void notifyPaid(String tradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://app.gaspay.example:8080/pay-api/api/pay/test/callback2")
					.openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("tradeNo=" + tradeNo).getBytes("UTF-8"));
			}
			if (c.getResponseCode() != 200) {
				throw new IllegalStateException("callback refused");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
