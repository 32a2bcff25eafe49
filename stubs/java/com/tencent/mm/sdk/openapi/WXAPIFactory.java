/*
 * Stand-in for the WeChat SDK (a payment service, not served by any registry). WeChat is not
 * installed here: getWXAppSupportAPI answers 0 and sendReq sends nothing. Only a WeChat that code
 * among the tests installs can answer otherwise. handleIntent hands the answer that an intent
 * carries (IWXAPI.EXTRA_TYPE, EXTRA_ERR_CODE) to the app's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** WeChat on the phone, if code among the tests has installed one. */
	public static IWXAPI installed;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		IWXAPI wx = installed;
		return wx != null ? wx : new IWXAPI() {
			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return WXAPIFactory.handleIntent(intent, handler);
			}
		};
	}

	public static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(IWXAPI.EXTRA_TYPE)) {
			return false;
		}
		handler.onResp(new BaseResp(intent.getIntExtra(IWXAPI.EXTRA_TYPE, 0), intent.getIntExtra(IWXAPI.EXTRA_ERR_CODE, -1)));
		return true;
	}
}
