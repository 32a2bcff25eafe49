/*
 * OrderListFmt reads body.list and treats a null body or list as empty.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 工单列表(分页)
 */
public class OrderListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Page body;

	public static class Page {
		public ArrayList<OrderInfo> list;
	}
}
