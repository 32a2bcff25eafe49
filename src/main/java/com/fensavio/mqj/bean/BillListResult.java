/*
 * body is the plain bill list, without paging.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 未缴账单
 */
public class BillListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<BillInfo> body;
}
