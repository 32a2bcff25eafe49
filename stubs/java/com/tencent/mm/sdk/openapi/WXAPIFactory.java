/*
 * Stand-in for the WeChat SDK (a payment service, not served by any registry). WeChat is not
 * installed here: getWXAppSupportAPI answers 0 and sendReq sends nothing. Only a WeChat that code
 * among the tests installs can answer otherwise.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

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
		};
	}
}
