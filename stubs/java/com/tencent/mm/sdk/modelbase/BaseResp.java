/* Stand-in for the WeChat SDK (see WXAPIFactory): WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
	int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
