/*
 * Every value, including HasLadderPrice, is held as a string.
 */
package com.fensavio.mqj.bean;

/**
 * 当前气价、阶梯余量与可购气量
 */
public class CurPriceInfo {

	public String CurPrice;
	public String AlowAmount;
	public String LadderAmount;
	public String HasLadderPrice;
}
