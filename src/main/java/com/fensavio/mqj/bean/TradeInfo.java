/*
 * state and createTime are boxed, so absent values stay null.
 */
package com.fensavio.mqj.bean;

/**
 * 交易记录；tradeNo为交易号
 */
public class TradeInfo {

	public String tradeNo;
	public Integer state;
	public Long createTime;//毫秒
	public String tradeAmount;
	public String tradeDesc;
}
