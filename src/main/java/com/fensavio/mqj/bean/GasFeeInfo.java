/*
 * Serializable record for one bound account. It carries the supplier both as an id and as a nested
 * SupplierInfo. Meter and price values are mostly strings, while counts, modes and states are ints
 * or Integers.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;

/**
 * 绑定的燃气户号，以及它的表内信息和价格体系
 */
public class GasFeeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String accountNo;//户号
	public String supplierId;
	public SupplierInfo supplier;
	public String address;
	public String tag;//户名
	public String userName;
	public int payMode;
	public String cardType;//卡类型，如030101
	public int prepayCount;//圈存笔数
	/**
	 * Boxed, unlike prepayCount, so an absent value stays null rather than 0. The same holds for
	 * the Integer state fields below, while the int fields default to 0.
	 */
	public Integer currdayChargeCount;//当天充值次数
	public int continueWriteFlag;

	// 表内信息
	public String surplusMoney;
	public String curPrice;
	public String sumUseMoney;
	public String ladderUseAmount;
	public String sumUseAmount;
	public Integer valveState;
	public String meterInfoUpdateTime;
	public Integer meterInfoState;

	// 价格体系
	public String priceStartDatetime;
	public String priceVer;
	public String priceCycle;
	public String cycleStartDatetime;
	public String laddPrice1;
	public String laddPrice2;
	public String laddPrice3;
	public String laddValue1;
	public String laddValue2;
	public String laddValue3;
	public String priceInfoUpdateTime;
	public Integer priceInfoState;
}
