/*
 * Nested classes mirror the reply. body.appPayReqData holds the six request fields, all strings,
 * and body.tradeNo holds the trade number.
 */
package com.fensavio.mqj.bean;

/**
 * 微信支付下单结果
 */
public class WXResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public WXInfo body;

	public static class WXInfo {
		public WXBean appPayReqData;
		public String tradeNo;

		public static class WXBean {
			public String appid;
			public String partnerid;
			public String prepayid;
			public String noncestr;
			public String timestamp;
			public String sign;
		}
	}
}
