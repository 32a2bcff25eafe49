/* Stand-in for the WeChat SDK (see WXAPIFactory): the app's handle on WeChat. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
