/* Stand-in for the WeChat SDK (see WXAPIFactory): the kinds of request. */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
