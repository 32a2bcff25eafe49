/*
 * body is the plain supplier list, without paging.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 燃气公司列表
 */
public class SupplierListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<SupplierInfo> body;
}
