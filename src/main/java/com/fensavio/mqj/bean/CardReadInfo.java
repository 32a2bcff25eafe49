/*
 * All fields are strings, so the codes above compare as text, for example "1111".equals(RetCode).
 */
package com.fensavio.mqj.bean;

/**
 * 读卡解析结果：RetCode 1111成功，ChargeMode 1金额卡 2气量卡
 */
public class CardReadInfo {

	public String RetCode;
	public String ChargeMode;
	public String AccountNo;
	public String CardVal;
	public String CardNo;
	public String BuyCount;
}
