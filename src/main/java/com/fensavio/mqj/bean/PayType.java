/*
 * The constructor fills all four public fields. checked is a plain mutable flag.
 */
package com.fensavio.mqj.bean;

/**
 * 支付方式：type为wxpay/alipay/yue
 */
public class PayType {

	public int resId;
	public String type;
	public String name;
	public boolean checked;

	public PayType(int resId, String type, String name, boolean checked) {
		this.resId = resId;
		this.type = type;
		this.name = name;
		this.checked = checked;
	}
}
