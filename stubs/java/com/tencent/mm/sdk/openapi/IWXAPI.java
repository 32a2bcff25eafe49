/* Stand-in for the WeChat SDK (see WXAPIFactory): the app's handle on WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** The extras of the intent that brings WeChat's answer to the app's entry activity. */
	String EXTRA_TYPE = "_wxapi_command_type";
	String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
