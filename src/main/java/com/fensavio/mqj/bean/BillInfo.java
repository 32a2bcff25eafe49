/*
 * Both the bill number and the money amount are held as strings.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;

/**
 * 账单
 */
public class BillInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String BillNo;
	public String Money;
}
