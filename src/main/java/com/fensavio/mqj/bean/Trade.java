/*
 * Amounts and price are boxed Doubles, so absent values stay null. state is an int.
 */
package com.fensavio.mqj.bean;

/**
 * 交易结果，state为1时已支付；也是圈存记录
 */
public class Trade {

	public int state;
	public Double tradeGasAmount;
	public Double tradeAmount;
	public Double tradePrice;
	public String prepayTime;//yyyyMMddHHmmss
}
