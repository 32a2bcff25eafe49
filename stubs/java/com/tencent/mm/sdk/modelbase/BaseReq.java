/* Stand-in for the WeChat SDK (a payment service, not served by any registry): a request. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
